/*
 * Draws one keypad key and animates a press by resizing its own FrameLayout.LayoutParams.
 * setNumberInfo supplies the theme's text colour, bitmaps and scale settings. setOriginBounds must
 * be given the key's resting margins and size before scaleUp runs, because applyScale computes
 * every frame from those values and casts the layout params to FrameLayout's. The pressed flag
 * picks the selected bitmap in onDraw and also blocks a second animation until the first one ends.
 */
package com.brinedor.locker.applock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.TypefaceLoader;
import com.brinedor.locker.applock.model.AppLockNumberButtonInfo;

/**
 * An app-lock keypad key, like LockNumberButton: the theme's bitmap (the selected one while
 * pressed) or, without bitmaps, a circle in the key's colour while pressed, with its digit; a tap
 * grows it around its centre and lets it shrink back.
 */
public class AppLockNumberButton extends View {

	private Bitmap normalBitmap;
	private Bitmap selectedBitmap;
	private AppLockNumberButtonInfo numberInfo;
	private Paint paint;
	private Paint numberPaint;
	private String value = "";
	private boolean drawText = true;
	private boolean pressed;
	private int originX;
	private int originY;
	private int baseWidth;
	private int baseHeight;
	private float baseTextSize;

	public AppLockNumberButton(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		numberPaint.setTextSize(TCommUtil.dip2px(context, 28));
		// Kept so the digit can be scaled together with the key from its unscaled size.
		baseTextSize = numberPaint.getTextSize();
		numberPaint.setTypeface(TypefaceLoader.getUltraLightTypeface(context));
		numberPaint.setColor(Color.WHITE);
		numberPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setNumberInfo(AppLockNumberButtonInfo info) {
		numberInfo = info;
		// A null info leaves the earlier colour, bitmaps and text flag in place.
		if (info != null) {
			numberPaint.setColor(info.textColor);
			drawText = info.isDrawText;
			normalBitmap = info.getBitmapByFileName(getContext(), info.defaultbgfilePath);
			selectedBitmap = info.getBitmapByFileName(getContext(), info.selectedbgfilePath);
		}
	}

	/**
	 * The unscaled place and size the key was added with; scaling always starts from them.
	 */
	public void setOriginBounds(int x, int y, int width, int height) {
		originX = x;
		originY = y;
		baseWidth = width;
		baseHeight = height;
	}

	public void setValue(String value) {
		// A null or empty value is ignored and the previous one is kept.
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

	public int getButtonColor() {
		return paint.getColor();
	}

	public void recycleBitmaps() {
		if (normalBitmap != null && !normalBitmap.isRecycled()) {
			normalBitmap.recycle();
		}
		if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
			selectedBitmap.recycle();
		}
		normalBitmap = null;
		selectedBitmap = null;
	}

	/**
	 * The theme pictures are used only when both load; if either is missing, the key falls back to
	 * the circle.
	 */
	private boolean hasBitmaps() {
		return normalBitmap != null && selectedBitmap != null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF dst = new RectF(0, 0, getWidth(), getHeight());
		if (hasBitmaps()) {
			canvas.drawBitmap(pressed ? selectedBitmap : normalBitmap, null, dst, null);
		} else if (pressed) {
			// The radius is half the width, so the circle fills a square key.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, paint);
		}
		if (drawText) {
			Paint.FontMetrics fm = numberPaint.getFontMetrics();
			// Vertically centres the glyphs: top is negative and bottom positive, so (height -
			// bottom - top)/2 puts the text's middle at the view's middle.
			canvas.drawText(value, getWidth() / 2f, (getHeight() - fm.bottom - fm.top) / 2f, numberPaint);
		}
	}

	private void applyScale(float scale) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.width = (int) (baseWidth * scale);
		lp.height = (int) (baseHeight * scale);
		// Pulling the margins back by half the growth keeps the key centred. A 100 px key at x 50
		// scaled to 1.06 becomes 106 px wide with a margin of 47.
		lp.leftMargin = originX - (lp.width - baseWidth) / 2;
		lp.topMargin = originY - (lp.height - baseHeight) / 2;
		numberPaint.setTextSize(baseTextSize * scale);
		setLayoutParams(lp);
	}

	/**
	 * Grows to the theme's scale (1.06 without one) and back; a tap while pressed is ignored.
	 */
	public void scaleUp() {
		if (pressed) {
			return;
		}
		pressed = true;
		float target = numberInfo != null && numberInfo.scaleValue > 1.0f ? numberInfo.scaleValue : 1.06f;
		// One animator runs 1, then the target, then 1 again, so the key grows and shrinks back in
		// a single pass.
		ValueAnimator animator = ValueAnimator.ofFloat(1, target, 1);
		// Lasts 400 ms unless the theme gives a positive duration.
		animator.setDuration(numberInfo != null && numberInfo.scaleDuration > 0 ? numberInfo.scaleDuration : 400);
		animator.setInterpolator(new OvershootInterpolator(2));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyScale((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				pressed = false;
				// Snaps back to exactly the resting size, because the last animated value need not
				// be 1.
				applyScale(1);
				invalidate();
			}
		});
		animator.start();
	}
}
