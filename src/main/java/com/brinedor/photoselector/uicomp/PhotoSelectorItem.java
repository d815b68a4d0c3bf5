package com.brinedor.photoselector.uicomp;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A square cell of the photo grid: the photo's thumbnail and, once it is chosen, its place in the
 * selection (1, 2, ...) over a darkened thumbnail.
 */
public class PhotoSelectorItem extends FrameLayout {

	private ImageView thumbView;
	private TextView orderView;
	private Uri uri;

	public PhotoSelectorItem(Context context) {
		super(context);
		thumbView = new ImageView(context);
		thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		orderView = new TextView(context);
		orderView.setGravity(Gravity.CENTER);
		orderView.setTextColor(Color.WHITE);
		orderView.setTextSize(24);
		orderView.setBackgroundColor(Color.argb(120, 0, 0, 0));
		addView(orderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public Uri getUri() {
		return uri;
	}

	public void setPhoto(Uri photoUri) {
		if (!photoUri.equals(uri)) {
			uri = photoUri;
			ImageLoader.getInstance().displayImage(photoUri.toString(), thumbView);
		}
	}

	/** order is the photo's 0-based place in the selection, or -1 when it is not chosen. */
	public void setSelectedOrder(int order) {
		orderView.setVisibility(order < 0 ? INVISIBLE : VISIBLE);
		orderView.setText(String.valueOf(order + 1));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
