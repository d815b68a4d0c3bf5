/*
 * Draws one slot of the entered-digits indicator: a small circle, or a theme bitmap, that is dim
 * when empty and, when filled, drawn in the key's color and scaled up. showSelection stores the
 * value and color, optionally sets a tinting color filter, and runs a 1 to 1.4 overshoot animation
 * whose listener updates scale and redraws. clearSelection returns the slot to its empty look.
 * setIndicatorInfo can replace the default color and supply the two bitmaps, which are used only
 * as a pair.
 */
package com.brinedor.locker.views.lockpatterns;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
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
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.brinedor.locker.theme.views.model.ThemeIndicatorInfo;

public class LockNumberIndicator extends View {
	

	Bitmap selectedBitmap;
	Bitmap defaultBitmap;
	
	private ThemeIndicatorInfo info;
	
	Paint paint;
	private String selectedValue = "";
	/**
	 * Translucent white at alpha 38 of 255, used for empty slots unless a theme overrides it.
	 */
	private int defaultColor = Color.argb(38, 255, 255, 255);
	boolean colorFilter;
	
	/**
	 * Base radius of 6 dp; the filled state multiplies it by scale.
	 */
	int radius ;
	
	float scale = 1.0f ;

	public LockNumberIndicator(Context context) {
		super(context);
		initPaint();
	}
	
	public LockNumberIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	private void initPaint(){
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setFilterBitmap(true);
		radius = dipToPx(getContext(), 6);

	}

	public void setIndicatorInfo(ThemeIndicatorInfo info){
		this.info = info;
		if (this.info!=null) {
			this.defaultColor = this.info.defaultColor;
			this.colorFilter = this.info.isColorFilter;
			
			if (!TextUtils.isEmpty(this.info.defaultbgfilePath)) {
				defaultBitmap = info.getBitmapByFileName(getContext(), this.info.defaultbgfilePath);
			}
			if (!TextUtils.isEmpty(this.info.selectedbgfilePath)) {
				selectedBitmap = info.getBitmapByFileName(getContext(), this.info.selectedbgfilePath);
			}
			
			invalidate();
		}

	}
	
	
	public void recycleBitmaps(){
		if (selectedBitmap!=null && !selectedBitmap.isRecycled()) {
			selectedBitmap.recycle();
			selectedBitmap = null;
		}
		
		if (defaultBitmap!=null && !defaultBitmap.isRecycled()) {
			defaultBitmap.recycle();
			defaultBitmap = null;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	
		super.onDraw(canvas);
		if (selectedBitmap!=null && defaultBitmap!=null) {
			drawBitmap(canvas);
		}
		else{
			drawCircle(canvas);
		}

	}
	
	private void drawCircle(Canvas canvas){
		int centerX = getWidth()/2;
		int centerY = getHeight()/2;
		
		canvas.save();
		// An empty or null selectedValue means the slot is unfilled; clearSelection sets null,
		// which TextUtils.isEmpty also treats as empty.
		if (!TextUtils.isEmpty(selectedValue)) {
			canvas.drawCircle(centerX, centerY, radius*scale, paint);
		}
		else
		{
			// The empty state overwrites the shared paint color, which is why showSelection sets
			// the color again on each selection.
			paint.setColor(defaultColor);
			canvas.drawCircle(centerX, centerY, radius, paint);
		}
		canvas.restore();
	}
	
	private void drawBitmap(Canvas canvas){
		int centerX = getWidth()/2;
		int centerY = getHeight()/2;
		canvas.save();
		if (!TextUtils.isEmpty(selectedValue)) {
			// The selected bitmap fills a square of side 2 * radius * scale around the center.
			float halfWidth = radius*scale;
			RectF tRect = new RectF(centerX-halfWidth, centerY-halfWidth, centerX+halfWidth, centerY+halfWidth);
			canvas.drawBitmap(selectedBitmap, null, tRect, paint);
		}
		else
		{
			RectF tRect = new RectF(centerX-radius, centerY-radius, centerX+radius, centerY+radius);
			// The default bitmap is drawn untinted, so the tint is cleared from the shared paint;
			// showSelection restores it when colorFilter is set.
			paint.setColorFilter(null);
			canvas.drawBitmap(defaultBitmap, null, tRect, paint);
		}
		
		canvas.restore();
		
	}
	
	@SuppressLint("NewApi")
	public void showSelection(String value, int color){

		selectedValue = value;
		paint.setColor(color);
		
		if (paint!=null && colorFilter) {
			// SRC_IN keeps the bitmap's alpha and replaces its colors with the key color.
			PorterDuffColorFilter filter = new PorterDuffColorFilter(color,PorterDuff.Mode.SRC_IN);
		    paint.setColorFilter(filter);
		}
		

		ScaleListener scaleListener = new ScaleListener();
		// Scale ends at 1.4 and stays there, so a filled slot keeps its enlarged size until
		// cleared; empty slots ignore scale.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(1,1.4f);
		valueAnimator.addUpdateListener(scaleListener);
		valueAnimator.setDuration(300);
		valueAnimator.setInterpolator(new OvershootInterpolator(5));
		valueAnimator.start();
	}

	public void clearSelection(){
		selectedValue = null;
		invalidate();
	}


	@SuppressLint("NewApi")
	private class ScaleListener implements AnimatorUpdateListener{

		@Override
		public void onAnimationUpdate(ValueAnimator anim) {
            scale = (Float) anim.getAnimatedValue();
            Log.v("LockNumberIndicator", "LockNumberIndicator scale:"+scale);
            invalidate();
		}

	}



	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 6 dp at density 2.75 gives 16.5
	 * + 0.5, so 17.
	 */
	public static int dipToPx(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
