/*
 * Wraps a TouchImageView in a RelativeLayout with a centred progress bar that starts hidden, and
 * loads the picture through Universal Image Loader. loadImage shows the disk-cached copy under
 * cacheKey when it exists; otherwise it downloads url and, once loaded, displays again through the
 * cache key.
 */
package com.brinedor.locker.wallpaper.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brinedor.lockeryqnn.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class UrlTouchImageView extends RelativeLayout {

	protected ProgressBar progressBar;
	protected TouchImageView imageView;
	protected Context context;

	public UrlTouchImageView(Context context) {
		super(context);
		this.context = context;	
		initViews();
	}
	
	public TouchImageView getImageView() {
		return imageView;
	}

	protected void initViews(){
		progressBar = new ProgressBar(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		progressBar.setLayoutParams(params);
		progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.frame_loading));
		addView(progressBar);
		progressBar.setVisibility(View.GONE);
		
		
		
        // Fills the whole layout and is added after the progress bar, so it draws on top of it.
        imageView = new TouchImageView(context);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams params1 = new  RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params1);
		addView(imageView);
		imageView.setVisibility(View.VISIBLE);
	}
	
	public void loadImage(String url,final String cacheKey,final DisplayImageOptions listener) {

		// cacheKey serves both as the disk cache lookup key and, in displayImage, as the URI
		// passed to the loader.
		File imageFile = ImageLoader.getInstance().getDiskCache().get(cacheKey);
		if (imageFile != null && imageFile.exists()) {

			// 文件缓存中存在
			displayImage(cacheKey, listener);

		} else {

			// The options argument is passed through as display options despite its name; the
			// trailing null means no progress callback.
			ImageLoader.getInstance().displayImage(url, imageView, listener,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {

							// Replaces the MATRIX scale type TouchImageView sets for itself with
							// CENTER_CROP before redisplaying from the cache key.
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							imageView.setVisibility(View.VISIBLE);
							displayImage(cacheKey, listener);
						}
					}, null);

		}
	}
	
	@SuppressWarnings("deprecation")
	private void displayImage(String cacheKey,final DisplayImageOptions listener) {
		
		
		
		ImageLoader.getInstance().displayImage( cacheKey, imageView, listener,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						
					}
				}, null);
		
	}

	/**
	 * Forwards to the inner image view; the load callbacks set CENTER_CROP again when a load
	 * completes.
	 */
	public void setScaleType(ImageView.ScaleType scaleType){
		imageView.setScaleType(scaleType);
	}

}
