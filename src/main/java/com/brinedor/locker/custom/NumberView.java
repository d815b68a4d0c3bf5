/*
 * Stacks two children in one frame: a MaskScrollImageViewTouch that shows the chosen bitmap
 * through the element's mask, and an ImageView with the frame picture stretched over it. Both
 * pictures are loaded through the ElementItem given at construction, so setMaskUrl and setForeUrl
 * resolve names through that element. Clicks, long clicks and image moves on the photo layer are
 * passed to delegates the owner sets.
 */
package com.brinedor.locker.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrora.imaging.ElementItem;
import com.obrora.view.ImagesMovingView;
import com.obrora.view.MaskScrollImageViewTouch;

/**
 * One key cell of a custom password style: the chosen photo, movable inside the element's mask,
 * under the element's frame (the element's tag names the frame picture).
 */
public class NumberView extends FrameLayout {

	public interface NumberViewDelegate {
		void onNumberViewSelected(NumberView numberView);
	}

	private ElementItem element;
	private MaskScrollImageViewTouch imageTouchView;
	private ImageView foreView;
	private Bitmap centerBitmap;
	private NumberViewDelegate maskDelegate;

	public NumberView(Context context, ElementItem element, Bitmap bitmap) {
		super(context);
		this.element = element;

		imageTouchView = new MaskScrollImageViewTouch(context);
		addView(imageTouchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		foreView = new ImageView(context);
		foreView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Added after the photo, the frame view is drawn on top of it. FIT_XY stretches the frame
		// to the cell whatever its aspect.
		addView(foreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// maskDelegate is read at click time, so setMaskDelegate can be called after construction.
		imageTouchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (maskDelegate != null) {
					maskDelegate.onNumberViewSelected(NumberView.this);
				}
			}
		});

		setCenterBitmap(bitmap);
		setMaskUrl(element.maskName);
		setForeUrl(element.tag);
	}

	public void setMaskUrl(String url) {
		imageTouchView.setMaskBitmap(element.loadBitmap(null, url));
	}

	public void setForeUrl(String url) {
		foreView.setImageBitmap(element.loadBitmap(null, url));
	}

	public Bitmap getCenterBitmap() {
		return centerBitmap;
	}

	public void setCenterBitmap(Bitmap bitmap) {
		centerBitmap = bitmap;
		imageTouchView.setImageBitmap(bitmap);
	}

	public void setLongClickDelegate(View.OnLongClickListener delegate) {
		imageTouchView.setOnLongClickListener(delegate);
	}

	public void setImageMovingDelegate(ImagesMovingView.MovingDelegate delegate) {
		imageTouchView.setImageMovingDelegate(delegate);
	}

	public void setMaskDelegate(NumberViewDelegate delegate) {
		maskDelegate = delegate;
	}

	public void setImageTouchViewScrollEnabled(boolean enabled) {
		imageTouchView.setScrollEnabled(enabled);
	}

	/** Draws the cell as it shows: the masked photo and the frame over it. */
	public void drawOnCanvas(Canvas canvas) {
		// draw renders this view and its children, photo then frame, at the view's own size.
		draw(canvas);
	}
}
