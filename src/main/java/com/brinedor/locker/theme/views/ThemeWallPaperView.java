/*
 * Stacks four full-size layers: the wallpaper image, a blurred copy, a foreground mask and a
 * weather mask. loadWallpaper decodes an image from assets or a file path, shows it, and builds a
 * downscaled blurred copy. The blurred copy stays hidden at alpha 0, and the method then
 * broadcasts blurLockBackgroundDown. Callers fade the blur and mask layers in and out through the
 * alpha setters. The view owns both bitmaps and recycles them when they are replaced and in
 * release.
 */
package com.brinedor.locker.theme.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.BlurUtils;
import com.brinedor.locker.Utils.FileUtils;
import com.brinedor.locker.config.AppConstants;

/**
 * 壁纸view，加载背景图、模糊图片、蒙层
 */
public class ThemeWallPaperView extends FrameLayout {

	private Context context;
	private ImageView wallpaperView;
	private ImageView blurView;

	private View foreMask;

	private View weatherMask;

	private Bitmap originalBitmap;
	private Bitmap blurBitmap;

	
	public ThemeWallPaperView(Context context)  {
		super(context);
		this.context = context;
		initViews();
	}

	public ThemeWallPaperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		wallpaperView = new ImageView(getContext());
		wallpaperView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LayoutParams paramsWall = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paramsWall.gravity = Gravity.CENTER;
		wallpaperView.setLayoutParams(paramsWall);
		wallpaperView.setBackgroundColor(Color.BLACK);
		// Child indices set the drawing order, so later layers draw on top of earlier ones.
		addView(wallpaperView, 0);

		blurView = new ImageView(getContext());
		blurView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LayoutParams blurParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		blurView.setLayoutParams(blurParams);
		blurParams.gravity = Gravity.CENTER;
		addView(blurView, 1);

		// Black at alpha 80 of 255 dims the layer below by about a third; both masks start
		// invisible.
		int maskColor = Color.argb(80, 0, 0, 0);

		foreMask = new View(getContext());
		foreMask.setBackgroundColor(maskColor);
		LayoutParams maskParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		foreMask.setLayoutParams(maskParams);
		maskParams.gravity = Gravity.CENTER;
		foreMask.setAlpha(0);
		addView(foreMask, 2);

		int maskColor2 = Color.argb(80, 0, 0, 0);
		weatherMask = new View(getContext());
		weatherMask.setBackgroundColor(maskColor2);
		LayoutParams maskParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		weatherMask.setLayoutParams(maskParams2);
		maskParams2.gravity = Gravity.CENTER;
		weatherMask.setAlpha(0);
		addView(weatherMask, 3);

	}

	public void loadWallpaper(final String path, final int radius) {
		// A Handler built here uses the calling thread's looper, so the load runs on that thread
		// after the current message, not in the background.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (!TextUtils.isEmpty(path)) {
						Bitmap bitmap;
						if (path.startsWith("assets://")) {
							String assetPath = path.replace("assets://", "");
							bitmap = FileUtils.loadAssetBitmap(LockerApplication.getAppContext(), assetPath);
						} else {
							bitmap = FileUtils.loadBitmapFromPath(path);
						}
						if (bitmap != null) {
							// The old bitmap is recycled only after a new one has decoded, and it
							// is detached from the ImageView first so a recycled bitmap is never
							// drawn.
							if (originalBitmap != null && !originalBitmap.isRecycled()) {
								wallpaperView.setImageBitmap(null);
								originalBitmap.recycle();
								originalBitmap = null;
							}

							originalBitmap = bitmap;
							wallpaperView.setImageBitmap(originalBitmap);

							// Blurring works on a copy whose longer side is at most 180 pixels,
							// which is cheaper than blurring the full image.
							Bitmap scaledBitmap = scaleBitmap(bitmap, 180);
							if (scaledBitmap == null) {
								return;
							}
							int blurRadius = radius;
							// Any radius under 5 becomes 18; for example, 0 gives 18 and 5 is
							// kept.
							if (blurRadius < 5) {
								blurRadius = 18;
							}
							Bitmap blur = BlurUtils.blur(context, scaledBitmap, blurRadius);
							if (blurBitmap != null && !blurBitmap.isRecycled()) {
								blurView.setImageBitmap(null);
								blurBitmap.recycle();
								blurBitmap = null;
							}
							blurBitmap = blur;

							blurView.setImageBitmap(blurBitmap);
							// The blur layer stays hidden until a caller raises its alpha; the
							// broadcast announces that the blurred image is ready.
							blurView.setAlpha(0.0f);
							Intent i = new Intent(AppConstants.blurLockBackgroundDown);
							getContext().sendBroadcast(i);
						}
					}
				} catch (Exception e1) {
					// A failure is only logged, and whatever bitmaps were already set remain in
					// place.
					Log.e("ThemeWallPaperView", "loadWallpaper failed: " + path, e1);
				}
			}
		}, 0);
	}

	public void setForeMaskColor(int color) {
		foreMask.setBackgroundColor(color);
	}

	/**
	 * The blur layer and the foreground mask move together; the next method keeps the mask hidden
	 * instead.
	 */
	public void setBlurAlpha(float alpha) {
		blurView.setAlpha(alpha);
		foreMask.setAlpha(alpha);
	}

	public void setBlurAlphaWithOutForeMask(float alpha) {
		blurView.setAlpha(alpha);
		foreMask.setAlpha(0.0f);
	}

	public void setWeatherAlpha(float alpha) {
		weatherMask.setAlpha(alpha);
	}

	public Bitmap getBlurBitmap() {
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			return blurBitmap;
		}
		return null;
	}

	/**
	 * The wallpaper layer then shares the blurred bitmap, so recycling it in loadWallpaper or
	 * release affects both layers.
	 */
	public void showBlurBitmap() {
		if (blurBitmap != null) {
			wallpaperView.setImageBitmap(blurBitmap);
		}
	}

	public void showOriginalBitmap() {
		wallpaperView.setImageBitmap(originalBitmap);
	}

	/**
	 * Recycles both bitmaps, then detaches all four layers.
	 */
	public void release() {
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			blurView.setImageBitmap(null);
			blurBitmap.recycle();
			blurBitmap = null;
		}
		if (originalBitmap != null && !originalBitmap.isRecycled()) {
			wallpaperView.setImageBitmap(null);
			originalBitmap.recycle();
			originalBitmap = null;
		}
		removeView(blurView);
		removeView(wallpaperView);
		removeView(foreMask);
		removeView(weatherMask);
	}

	/**
	 * Example: 1080x1920 has a larger side above 180 and a ratio of 0.5625, so h=180 and
	 * w=(int)101.25=101, which is made even to give 100x180. A 150x99 source is not scaled, but h
	 * is lowered to 98.
	 */
	private static Bitmap scaleBitmap(Bitmap src, int maxWidth) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		Log.v("ThemeWallPaperView", "ThemeWallPaperView" + "ori cropWidth:" + w + "ori cropHeight:" + h);
		if (src != null) {
			int size = Math.max(src.getWidth(), src.getHeight());
			if (size > maxWidth) {
				float ratio = (float) src.getWidth() / (float) src.getHeight();
				if (ratio > 1) {
					w = Math.min(w, maxWidth);
					h = (int) (w / ratio);
				} else {
					h = Math.min(h, maxWidth);
					w = (int) (h * ratio);
				}
			}
		}
		// Each odd dimension is lowered by one, so both sides end up even.
		if (w % 2 != 0 || h % 2 != 0) {
			if (w % 2 != 0) {
				w--;
			}
			if (h % 2 != 0) {
				h--;
			}
		}
		Bitmap bt = Bitmap.createScaledBitmap(src, w, h, true);
		Log.v("ThemeWallPaperView", "ThemeWallPaperView" + "cropWidth:" + w + "cropHeight:" + h);

		return bt;
	}

}
