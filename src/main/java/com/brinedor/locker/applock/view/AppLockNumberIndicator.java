/*
 * Draws one PIN indicator dot centred in the view. When empty it is a 6dp circle in defaultColor.
 * After showValue supplies a digit, it becomes a circle in the digit's colour that springs from
 * 1.0 to 1.4 times its size. When the indicator info provides both a default and a selected
 * bitmap, those are drawn into the same circle bounds instead, and they are tinted with the digit
 * colour when the colour filter is enabled. recycleBitmaps frees the bitmaps, after which the
 * plain circle drawing is used again.
 */
package com.brinedor.locker.applock.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.brinedor.locker.applock.model.AppLockNumberIndicatorInfo;

public class AppLockNumberIndicator extends View
{
    Paint paint;

    int radius;

    /**
     * Multiplier on radius for a filled dot, set by the animator. It keeps its last animated value
     * after the animation ends, and empty dots ignore it.
     */
    float scale = 1.0f;
    boolean useColorFilter;

    Bitmap selectedBitmap;
    Bitmap defaultBitmap;

    private String value = "";
    /**
     * White at alpha 0x26 (roughly 15% opacity) until setIndicatorInfo replaces it.
     */
    private int defaultColor = Color.argb(0x26, 0xff, 0xff, 0xff);

    private AppLockNumberIndicatorInfo indicatorInfo;

    public AppLockNumberIndicator(Context context) {
        super(context);

        initPaint();
    }

    public AppLockNumberIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint();
    }

    private void initPaint()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setFilterBitmap(true);

        radius = dpToPx(getContext(), 6);
    }

    /**
     * A null info leaves the earlier colour, filter flag and bitmaps unchanged, and an empty path
     * keeps whatever bitmap was loaded before.
     */
    public void setIndicatorInfo(AppLockNumberIndicatorInfo info){
        this.indicatorInfo = info;
        if(indicatorInfo == null)
            return;

        defaultColor = indicatorInfo.defaultColor;
        useColorFilter = indicatorInfo.isColorFilter;

        if(!TextUtils.isEmpty(indicatorInfo.defaultbgfilePath)){
            defaultBitmap = info.getBitmapByFileName(getContext(), indicatorInfo.defaultbgfilePath);
        }

        if(!TextUtils.isEmpty(indicatorInfo.selectedbgfilePath)){
            selectedBitmap = info.getBitmapByFileName(getContext(), indicatorInfo.selectedbgfilePath);
        }

        invalidate();
    }

    public void recycleBitmaps(){
        if(selectedBitmap != null && !selectedBitmap.isRecycled()){
            selectedBitmap.recycle();
            selectedBitmap = null;
        }

        if(defaultBitmap!= null && !defaultBitmap.isRecycled()){
            defaultBitmap.recycle();
            defaultBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bitmaps are used only when both are present; if either is missing or recycled, the plain
        // circles are drawn.
        if(selectedBitmap != null && defaultBitmap != null){
            drawBitmapCircle(canvas);
        }else{
            drawDefault(canvas);
        }



    }

    private void drawDefault(Canvas canvas){
        int x = getWidth()/2;
        int y = getHeight()/2;
        canvas.save();
        // A non-empty value means filled. clearValue sets value to null, which TextUtils.isEmpty
        // treats as empty. The filled circle uses the colour that showValue put on the paint.
        if(!TextUtils.isEmpty(value)){
            canvas.drawCircle(x,y,radius*scale, paint);
        }
        else{
            paint.setColor(defaultColor);
            canvas.drawCircle(x, y, radius, paint);
        }
        canvas.restore();
    }

    private void drawBitmapCircle(Canvas canvas){
        int x = getWidth()/2;
        int y = getHeight()/2;

        canvas.save();
        if(!TextUtils.isEmpty(value))
        {
            float r = radius*scale;
            RectF r2 = new RectF(x -r, y - r, x + r, y + r);
            canvas.drawBitmap(selectedBitmap, null, r2, paint);
        }
        else{
            RectF r2 = new RectF(x - radius, y - radius, x + radius, y + radius);

            // Clearing the filter keeps the default bitmap in its own colours; the selected bitmap
            // still gets the filter that showValue set.
            paint.setColorFilter(null);
            canvas.drawBitmap(defaultBitmap, null, r2, paint);
        }
        canvas.restore();
    }

    /**
     * SRC_IN replaces the bitmap's colours with color but keeps its alpha shape. Each animation
     * frame calls invalidate, so no redraw is requested here. With overshoot tension 5.0 the dot
     * briefly grows past 1.4 before settling.
     */
    @SuppressLint("NewApi")
    public void showValue(String value, int color) {

        this.value = value;
        paint.setColor(color);

        if(paint!=null && useColorFilter){
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            paint.setColorFilter(colorFilter);
        }

        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.4f);

        animator.addUpdateListener(new ScaleUpdateListener());
        animator.setDuration(300);
        animator.setInterpolator(new OvershootInterpolator(5.0f));
        animator.start();
    }

    /**
     * Only the digit is cleared; the paint colour and filter stay until the next showValue.
     */
    public void clearValue() {

        value = null;
        invalidate();
    }

    /**
     * Copies each animated value into scale and redraws, which drives the pop-in of a filled dot.
     */
    @SuppressLint("NewApi")
    private class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        public ScaleUpdateListener() {
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            scale = (Float) animation.getAnimatedValue();

            invalidate();
        }

    }



    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; for example, 6dp at density 2.625
     * is 15.75, which becomes 16.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


}
