/*
 * Draws a crop-frame overlay: a white rectangle, rule-of-thirds lines, four corner handle images
 * and, when showGrid is set, four more lines inset by lineInset and drawn with borderPaint.
 * setBounds grows the requested rectangle by half a corner image on each side, and draw shrinks it
 * back by the same amount. As a result the frame and thirds lines fall on the requested rectangle,
 * while the handles reach past it. The corner images are loaded once in the constructor, and the
 * top-left image's size is used to place all four. getCropWidth and getCropHeight report the
 * bounds less the lineInset amount on each side.
 */
package com.brinedor.locker.view.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.lockeryqnn.R;

public class FloatDrawable extends Drawable {

	private Drawable topLeftDrawable;
	private Drawable topLeftDrawableAlt;
	private Drawable topRightDrawable;
	private Drawable bottomLeftDrawable;
	private Drawable bottomRightDrawable;
	private boolean showGrid = false;
	private Context context;
	private Paint gridPaint = new Paint();
	private Paint borderPaint;
	private Paint framePaint;

	/**
	 * Each of these is passed through TCommUtil.dip2px every time it is used.
	 */
	private int lineInset;
	private int cornerInset;

	public FloatDrawable(Context context) {
		// setColor below replaces this ARGB value, so white is the color that is drawn.
		gridPaint.setARGB(200, 50, 50, 50);
		gridPaint.setStrokeWidth(1f);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setAntiAlias(true);
		gridPaint.setColor(Color.WHITE);

		borderPaint = new Paint();
		borderPaint.setARGB(200, 50, 50, 50);
		borderPaint.setStrokeWidth(0f);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.TRANSPARENT);

		framePaint = new Paint();
		framePaint.setARGB(200, 50, 50, 50);
		framePaint.setStrokeWidth(2f);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setAntiAlias(true);
		framePaint.setColor(Color.WHITE);

		this.lineInset = 15;
		this.cornerInset = 7;
		this.context = context;

		loadCornerDrawables();
	}

	private void loadCornerDrawables() {
		this.topLeftDrawable = this.context.getResources().getDrawable(
				R.drawable.ctrlbar_topleft);
		this.topLeftDrawableAlt = this.context.getResources().getDrawable(
				R.drawable.ctrlbar_topleft);
		this.topRightDrawable = this.context.getResources().getDrawable(
				R.drawable.ctrlbar_topright);
		this.bottomLeftDrawable = this.context.getResources().getDrawable(
				R.drawable.ctrlbar_bottomleft);
		this.bottomRightDrawable = this.context.getResources().getDrawable(
				R.drawable.ctrlbar_bottomright);
		// Only gridPaint gets a text size.
		gridPaint.setTextSize(TCommUtil.sp2px(context, 16f));
	}

	/**
	 * Measured from the expanded bounds: bounds from 0 to 1000 with an inset converting to 45 give
	 * 1000 - 45 - 45 = 910.
	 */
	public int getCropWidth() {
		return (this.getBounds().right
				- TCommUtil.dip2px(this.context, lineInset) - (this.getBounds().left + TCommUtil
					.dip2px(this.context, lineInset)));
	}

	public int getCropHeight() {
		return (this.getBounds().bottom
				- TCommUtil.dip2px(this.context, lineInset) - (this.getBounds().top + TCommUtil
					.dip2px(this.context, lineInset)));
	}

	/**
	 * The top-left image is used for all four corners.
	 */
	public int getCornerWidth() {
		return this.topLeftDrawable.getIntrinsicWidth();
	}

	public int getCornerHeight() {
		return this.topLeftDrawable.getIntrinsicHeight();
	}

	public void setShowGrid(boolean value) {
		this.showGrid = value;
	}

	public boolean isShowGrid() {
		return this.showGrid;
	}

	@Override
	public void draw(Canvas canvas) {
		int oleft = this.getBounds().left;
		int otop = this.getBounds().top;
		int oright = this.getBounds().right;
		int obottom = this.getBounds().bottom;

		// Undoes the expansion from setBounds. With a 60 by 60 corner image, a requested rectangle
		// (100,200,700,800) is stored as (70,170,730,830), so the frame is drawn back at
		// (100,200,700,800).
		int left = oleft + topLeftDrawable.getIntrinsicWidth() / 2;
		int top = otop + topLeftDrawable.getIntrinsicHeight() / 2;
		int right = oright - topLeftDrawable.getIntrinsicWidth() / 2;
		int bottom = obottom - topLeftDrawable.getIntrinsicHeight() / 2;

		int width = right - left;
		int height = bottom - top;

		// Frame around the crop area
		canvas.drawRect(new Rect(left, top, right, bottom), framePaint);

		// Rule-of-thirds guide lines
		canvas.drawLine(left + width / 3, top, left + width / 3, bottom,
				gridPaint);
		canvas.drawLine(left + width * 2 / 3, top, left + width * 2 / 3,
				bottom, gridPaint);
		canvas.drawLine(left, top + height / 3, right, top + height / 3,
				gridPaint);
		canvas.drawLine(left, top + height * 2 / 3, right, top + height * 2 / 3,
				gridPaint);

		// Each handle sits cornerInset in from its outer corner of the expanded bounds, at the
		// top-left image's intrinsic size.
		topLeftDrawable.setBounds(
				oleft + TCommUtil.dip2px(this.context, cornerInset),
				otop + TCommUtil.dip2px(this.context, cornerInset), oleft
						+ topLeftDrawable.getIntrinsicWidth()
						+ TCommUtil.dip2px(this.context, cornerInset), otop
						+ topLeftDrawable.getIntrinsicHeight()
						+ TCommUtil.dip2px(this.context, cornerInset));
		topLeftDrawable.draw(canvas);

		// Right-side and bottom handles measure back from the right or bottom edge, so they mirror
		// the top-left one.
		topRightDrawable.setBounds(
				oright
						- topLeftDrawable.getIntrinsicWidth()
						- TCommUtil.dip2px(this.context, cornerInset),
				otop + TCommUtil.dip2px(this.context, cornerInset),
				oright - TCommUtil.dip2px(this.context, cornerInset),
				otop
						+ topLeftDrawable.getIntrinsicHeight()
						+ TCommUtil.dip2px(this.context, cornerInset));
		topRightDrawable.draw(canvas);

		bottomLeftDrawable.setBounds(
				oleft + TCommUtil.dip2px(this.context, cornerInset), obottom
						- topLeftDrawable.getIntrinsicHeight()
						- TCommUtil.dip2px(this.context, cornerInset), oleft
						+ topLeftDrawable.getIntrinsicWidth()
						+ TCommUtil.dip2px(this.context, cornerInset), obottom
						- TCommUtil.dip2px(this.context, cornerInset));
		bottomLeftDrawable.draw(canvas);

		bottomRightDrawable.setBounds(
				oright
						- topLeftDrawable.getIntrinsicWidth()
						- TCommUtil.dip2px(this.context, cornerInset), obottom
						- topLeftDrawable.getIntrinsicHeight()
						- TCommUtil.dip2px(this.context, cornerInset),
				oright - TCommUtil.dip2px(this.context, cornerInset), obottom
						- TCommUtil.dip2px(this.context, cornerInset));
		bottomRightDrawable.draw(canvas);

		// Lines at lineInset from each outer edge, the same inset that getCropWidth and
		// getCropHeight subtract.
		if (showGrid) {
		    canvas.drawLine(oleft + TCommUtil.dip2px(this.context, lineInset),
				otop + TCommUtil.dip2px(this.context, lineInset), oright
						- TCommUtil.dip2px(this.context, lineInset), otop
						+ TCommUtil.dip2px(this.context, lineInset),
				this.borderPaint);

		canvas.drawLine(oleft + TCommUtil.dip2px(this.context, lineInset),
				obottom - TCommUtil.dip2px(this.context, lineInset), oright
						- TCommUtil.dip2px(this.context, lineInset), obottom
						- TCommUtil.dip2px(this.context, lineInset),
				this.borderPaint);

		canvas.drawLine(oleft + TCommUtil.dip2px(this.context, lineInset),
				otop + TCommUtil.dip2px(this.context, lineInset),
				oleft + TCommUtil.dip2px(this.context, lineInset), obottom
						- TCommUtil.dip2px(this.context, lineInset),
				this.borderPaint);

		canvas.drawLine(oright - TCommUtil.dip2px(this.context, lineInset),
				otop + TCommUtil.dip2px(this.context, lineInset), oright
						- TCommUtil.dip2px(this.context, lineInset), obottom
						- TCommUtil.dip2px(this.context, lineInset),
				this.borderPaint);
		}

	}

	/**
	 * Alpha and color filters are ignored; each paint keeps its own settings.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	/**
	 * Only calls through this Rect overload are expanded. It reads the corner images, which the
	 * constructor loads before any bounds can be set.
	 */
	@Override
	public void setBounds(Rect bounds) {
		super.setBounds(new Rect(
				bounds.left - topLeftDrawable.getIntrinsicWidth() / 2,
				bounds.top - topLeftDrawable.getIntrinsicHeight() / 2,
				bounds.right + topLeftDrawable.getIntrinsicWidth() / 2,
				bounds.bottom + topLeftDrawable.getIntrinsicHeight() / 2));
	}

}
