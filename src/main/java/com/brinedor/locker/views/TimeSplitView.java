/*
 * ImageView that draws a yellow circle segment across its whole measured area, with the colour
 * changeable through setViewColor. Its fill level comes from index, which ranges from 0 to 100.
 * onMeasure stores the spec sizes as the drawing bounds. onDraw turns index into a start angle and
 * a sweep. setIndex and setViewColor each call invalidate, so changes redraw.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

public class TimeSplitView extends ImageView {

    private int width = 0;
    private int height = 0;
    private Rect bounds = new Rect();
    private Paint bgPaint;
    private Paint arcPaint;
    private int index = 0;
    private RectF arcBounds = new RectF();

    public TimeSplitView(Context context) {
        super(context);

        // Paint object for drawing in onDraw
        arcPaint = new Paint();
        arcPaint.setColor(Color.YELLOW);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeJoin(Join.ROUND);
        arcPaint.setStrokeCap(Cap.ROUND);
        arcPaint.setStrokeWidth(3);

        // Starts full: index 100 draws the whole oval.
        setIndex(100);

        bgPaint = new Paint();
        bgPaint.setColor(Color.WHITE);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeJoin(Join.ROUND);
        bgPaint.setStrokeCap(Cap.ROUND);

    }

    public void setViewColor(int resId2) {
        arcPaint.setColor(resId2);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes directly, so the oval fills exactly what the parent offered.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        bounds.set(0, 0, width, height);
        arcBounds.set(bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // asin gives radians in [-π/2, π/2] for index 0..100, then is converted to degrees: index 50
        // gives start 0 and sweep 180; index 100 gives start -90 and sweep 360.
        float mStartAngle = (float) Math.toDegrees(Math.asin((50 - index) / 50.0));
        // More values: index 0 gives start 90 and sweep 0, so nothing is drawn; index 75 gives
        // asin(-0.5), that is start -30 and sweep 240. An index outside 0..100 makes asin return
        // NaN.
        float sweepAngle = 180 - 2 * mStartAngle;
        // Angles run clockwise from 3 o'clock. With the paint's default FILL style and useCenter
        // false, the area between the arc and its chord is filled. So the shape fills from the
        // bottom up; for example, index 50 fills the lower half.
        canvas.drawArc(arcBounds, (mStartAngle), sweepAngle, false, arcPaint);

    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

}
