/*
 * Paints maskColor through the alpha of a mask bitmap, stretched to the view's size. An offscreen
 * layer is filled with the color, then the bitmap is drawn in DST_IN mode so the color stays only
 * where the mask is opaque. Without a mask, plain View drawing is used.
 */
package com.brinedor.locker.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

/**
 * view with mask color
 *
 */
@SuppressLint("DrawAllocation")
public class MaskColorView extends View {

	private Bitmap mask;
	private RectF bounds = new RectF();
	private Paint paint;
    private int maskColor;

	public MaskColorView(Context context) {
		super(context);
		initPaint();
	}

	protected void initPaint() {
		paint = new Paint();
		paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public Bitmap getMask() {
		return mask;
	}

	/**
	 * Recycles the previously held bitmap before storing the new one, so the view owns whatever
	 * bitmap it is given.
	 */
	public void setMask(Bitmap mask) {

		if (this.mask != null && !this.mask.isRecycled()) {
			this.mask.recycle();
			this.mask = null;
		}

		this.mask = mask;
	}

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    @Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Layout size cached for onDraw's scaling; before the first layout it is 0 by 0.
		bounds.set(0, 0, right - left, bottom - top);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mask != null) {
            canvas.save();
            // Scales mask coordinates to the view; for example, a 100x50 mask in a 200x100 view
            // gives a scale of 2 by 2.
            canvas.scale(bounds.width() / mask.getWidth(), bounds.height() / mask.getHeight());
			int saveCount = canvas.saveLayer(0, 0, mask.getWidth(),
					mask.getHeight(), null,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            canvas.drawColor(maskColor);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);
			canvas.restoreToCount(saveCount);
            canvas.restore();

		} else {
			super.onDraw(canvas);
		}
	}
}
