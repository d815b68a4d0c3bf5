/*
 * Draws one key of a numeric keypad and plays its press animation. A theme record from
 * setNumberInfo supplies the text color, label, flags and optional normal and selected background
 * bitmaps. Without both bitmaps, a pressed key draws a filled circle in the color of the paint
 * that the parent sets through getPaint. animatePress grows the key with an overshoot and then
 * animateRelease shrinks it back; each frame scales the text size and rewrites the FrameLayout
 * params around the frame given to setLayoutBounds, so that frame must be set before any
 * animation.
 */
package com.brinedor.locker.views.lockpatterns;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.TypefaceLoader;
import com.brinedor.locker.theme.views.model.ThemeNumberInfo;

public class LockNumberButton extends View{
	
	/**
	 * Used only when both bitmaps are set; with one missing, the key falls back to the circle and
	 * its theme image is not drawn.
	 */
	private Bitmap selectedBitmap;
	private Bitmap normalBitmap;
	
	private ThemeNumberInfo numberInfo;
	
	private boolean pressed;
	private Paint paint;
	private Paint numberPaint;
	/**
	 * The keypad value handed to click listeners; displayText, when not empty, is drawn in its
	 * place.
	 */
	private String value = "";
	private String displayText = "";
	boolean colorFilter;
	private boolean drawText = true;
	/**
	 * Unscaled position and size from setLayoutBounds; updateLayoutParams scales from these each
	 * frame, so sizes never compound.
	 */
	private int originX;
	private int originY;
	private int baseWidth;
	private int baseHeight;
	/**
	 * Text size at scale 1, which is 28 dp; each animation frame sets the size to scale times
	 * this.
	 */
	private float baseTextSize;
	
	private float scale = 1.0f ;

	public LockNumberButton(Context context) {
		super(context);
		initPaints();
	}
	
	public LockNumberButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}
	private void initPaints(){
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		
		numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		numberPaint.setTextSize(AppUtils.dpToPx(getContext(), 28));
		baseTextSize = numberPaint.getTextSize();
		numberPaint.setTypeface(TypefaceLoader.getUltraLightTypeface(getContext()));
		numberPaint.setColor(Color.WHITE);
	}
	public void setNumberInfo(ThemeNumberInfo info){
		numberInfo = info;
		if (numberInfo!=null) {
			numberPaint.setColor(numberInfo.textColor);
			displayText = numberInfo.textValue;
			this.drawText = numberInfo.isDrawText;
			this.colorFilter = numberInfo.isColorFilter;
			
			// Paths are loaded only when present, so a record with no path leaves any earlier
			// bitmap in place.
			if (!TextUtils.isEmpty(numberInfo.defaultbgfilePath)) {
				normalBitmap = info.getBitmapByFileName(getContext(), numberInfo.defaultbgfilePath);
			}
			if (!TextUtils.isEmpty(numberInfo.selectedbgfilePath)) {
				selectedBitmap = info.getBitmapByFileName(getContext(), numberInfo.selectedbgfilePath);
			}
		}
	}
	
	public void setLayoutBounds(int x, int y, int width,int height){
		originX = x;
		originY = y;
		baseWidth = width;
		baseHeight = height;
	}
	
	public void setNeedDrawNumber(boolean needDrawNumber) {
		this.drawText = needDrawNumber;
	}

	public void setNumTextColor(int numTextColor) {
		if (numberPaint!=null) {
		    numberPaint.setColor(numTextColor);
		}
	}
	
	public void setNumTextTypeface(Typeface typeface) {
		if (numberPaint!=null) {
			numberPaint.setTypeface(typeface);
		}
	}
	
	
	/**
	 * Empty or null input is ignored and the previous value is kept.
	 */
	public void setValue(String value) {
		if (!TextUtils.isEmpty(value)) {
			this.value = value;
		}
	}
	public String getValue() {
		return value;
	}
	public Paint getPaint() {
		return paint;
	}
	
	/**
	 * Returns the background paint color, which the keypad sets per key and passes along with the
	 * value on click.
	 */
	public int getButtonColor(){
		return paint != null ? paint.getColor() : Color.WHITE;
	}
	

	
	/**
	 * Each bitmap is recycled once and its field cleared, so a second call does nothing;
	 * afterwards hasBitmaps is false and the key draws the circle.
	 */
	public void recycleBitmaps(){
		if (selectedBitmap!=null && !selectedBitmap.isRecycled()) {
			selectedBitmap.recycle();
			selectedBitmap = null;
		}
		
		if (normalBitmap!=null && !normalBitmap.isRecycled()) {
			normalBitmap.recycle();
			normalBitmap = null;
		}
	}
	
	
	private boolean hasBitmaps(){
		return (selectedBitmap!=null) && (normalBitmap!=null);
	}
	/**
	 * A theme scale above 1.0 wins; otherwise keys with both bitmaps grow to 1.11 and others to
	 * 1.06, the latter also when no theme record is set.
	 */
	private float getTargetScale(){
		float targetScale = 1.06f;
		if (numberInfo!=null) {
			if (numberInfo.scaleValue!=0.0 && numberInfo.scaleValue>1.0) {
				targetScale = numberInfo.scaleValue;
			}else if(hasBitmaps()){
				targetScale = 1.11f;
			}
		}
		return targetScale;
	}
	
	/**
	 * When pressed, the key draws the selected bitmap or the circle; at rest only a bitmap key
	 * draws a background, so a plain key shows just its label.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		 super.onDraw(canvas);
		 if(pressed){
			 if (hasBitmaps()) {
				 drawBitmapBackground(canvas);
			} else {
				drawCircleBackground(canvas);
			}
		 }
		 else
		 {
			 if (hasBitmaps()) {
				drawBitmapBackground(canvas);
			}
		 }
		 if (drawText) {
			drawNumberText(canvas);
		 }
	}
	
	private void drawCircleBackground(Canvas canvas){
		canvas.save();
		
		// The circle's diameter is the view width and it is centered vertically, so on a tall
		// frame it leaves space above and below.
		int radius = getWidth()/2;
		int centerX = radius;
		int centerY = getHeight()/2;
		canvas.drawCircle(centerX, centerY, radius,paint);
		
		canvas.restore();
		
	}
	
	private void drawBitmapBackground(Canvas canvas){
		int width = getWidth();
		int height = getHeight();
		canvas.save();
		
	    if (pressed) {
	    	RectF dst = new RectF(0, 0, width, height);
	    	canvas.drawBitmap(selectedBitmap, null, dst, null);
		}else{
			RectF dst = new RectF(0, 0, width, height);
			canvas.drawBitmap(normalBitmap, null, dst, null);
		}
		
		canvas.restore();
	}
	
	
	private void drawNumberText(Canvas canvas){
		canvas.save();

		Rect textBounds = new Rect(0, 0, getWidth(), getHeight());
		// With a height of 100 and font metrics of top -30 and bottom 8, the baseline is (100 - 8
		// - 30) / 2 + 30 = 61.
		Paint.FontMetricsInt fontMetrics = numberPaint.getFontMetricsInt();
		// baseline that centers the text vertically
		int textY = textBounds.top
				+ ((textBounds.bottom - textBounds.top
						- fontMetrics.bottom + fontMetrics.top) / 2)
						- fontMetrics.top;
		numberPaint.setTextAlign(Align.CENTER);			
		// The theme label wins over the keypad value; when both are empty, an empty string is
		// drawn.
		String drawStr = displayText;	
		if (TextUtils.isEmpty(drawStr)) {
			drawStr = value;
		}
		canvas.drawText(drawStr, textBounds.centerX(),
				textY, numberPaint);

		canvas.restore();

	}
		
	
    // grows the button around its center by the current scale
    private void updateLayoutParams(){
    	FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getLayoutParams();
    	// With baseWidth 200 and scale 1.5, deltaWidth is 50, so the width becomes 300 and
    	// leftMargin moves 50 left of originX, keeping the center fixed.
    	int deltaWidth = (int) (((scale-1)*baseWidth)/2);
    	int deltaHeight = (int) (((scale-1)*baseHeight)/2);
    	layoutParams.width = (int) (baseWidth*scale);
    	layoutParams.height = (int) (baseHeight*scale);
    	layoutParams.leftMargin = originX-deltaWidth;
    	layoutParams.topMargin = originY-deltaHeight;
    	setLayoutParams(layoutParams);
    }
    
	public void animatePress(){
		// A press that arrives while pressed is true, during either animation, is dropped.
		if (!pressed) {
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(1,getTargetScale());
			valueAnimator.addUpdateListener(new AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator anim) {
					scale = (Float) anim.getAnimatedValue();
					// Set on every frame so the pressed background shows as soon as the growth
					// starts.
					pressed = true; 
					if (numberPaint!=null) {
						numberPaint.setTextSize(scale*baseTextSize);
					}
					
					
					updateLayoutParams();
				}
			});
			valueAnimator.setDuration(300);
			// Bitmap keys get tension 4 against 2, so scale swings further past the target before
			// it settles.
			valueAnimator.setInterpolator(new OvershootInterpolator(hasBitmaps() ? 4 : 2));
			valueAnimator.start();
			valueAnimator.addListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					pressed = true;
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					
					// Release starts 10 ms after growth ends; a Handler built with no looper
					// argument posts to the current thread's looper.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							animateRelease();
							
						}
					}, 10);

				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
			
			
		}
		
	}
	public void animateRelease(){
		// Shrinks from the target back to 1 in 100 ms, and pressed stays true until scale reaches
		// 1.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(getTargetScale(),1);
		valueAnimator.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator anim) {
				scale = (Float) anim.getAnimatedValue();
				if (scale==1.0f) {
					pressed = false;
				}else{
					pressed = true;
				}
				if (numberPaint!=null) {
					numberPaint.setTextSize(scale*baseTextSize);
				}

				
				updateLayoutParams();
			}
		});
		
		valueAnimator.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Clears pressed and redraws at rest, so the pressed circle or selected bitmap is
				// removed.
				pressed =false;
				invalidate();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		valueAnimator.setDuration(100);
		valueAnimator.start();
	}
	
}
