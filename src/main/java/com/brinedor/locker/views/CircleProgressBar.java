/*
 * Draws a 270-degree arc that advances 12 degrees each frame, switching colour after each full
 * turn, and redraws itself about every 16 ms while visible.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round busy indicator: an arc turning while the view is shown, in the colours of the scheme
 * set, one colour a turn.
 */
public class CircleProgressBar extends View {

	private Paint paint;
	private RectF arcBounds = new RectF();
	private int[] colors = new int[] { Color.GRAY };
	private int degrees = 0;

	public CircleProgressBar(Context context) {
		super(context);
		init();
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setColorSchemeResources(int... colorResIds) {
		colors = new int[colorResIds.length];
		for (int i = 0; i < colorResIds.length; i++) {
			colors[i] = getResources().getColor(colorResIds[i]);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a tenth of the shorter side, and the arc box is inset by it so the stroke
		// stays inside the view.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		paint.setStrokeWidth(stroke);
		// degrees runs over one turn per colour: with three colours it counts 0 to 1068, and at
		// 400 the arc starts at 40 degrees in the second colour.
		paint.setColor(colors[(degrees / 360) % colors.length]);
		arcBounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		canvas.drawArc(arcBounds, degrees % 360, 270, false, paint);
		// Only a visible view schedules its next frame, so a hidden bar stops turning.
		if (getVisibility() == VISIBLE) {
			degrees = (degrees + 12) % (360 * colors.length);
			postInvalidateDelayed(16);
		}
	}
}
