/*
 * Full-screen backdrop for the lock screens: an image layer at child index 0 and an optional
 * colour mask at index 1 sit on top of each other. The image comes from one of three sources, and
 * wallpaperMode records which was chosen last: 0 is the current wallpaper path from ThemeManager,
 * 1 is the blurred wallpaper, and 2 is a theme's wallpaper. While the view is attached, a
 * broadcast receiver reloads the image when a wallpaper-ready action arrives, but only if that
 * action matches the active mode. A theme-mode view therefore ignores both broadcasts.
 */
package com.brinedor.locker.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.config.AppConstants;

public class AppLockCommWallpaperView extends FrameLayout {

	private ImageView bgImageView;

	/**
	 * 0 means the current wallpaper, 1 the blurred one and 2 a theme wallpaper; the receiver reads
	 * this value to decide whether a broadcast applies.
	 */
	private int wallpaperMode = 0;

	private View foreMaskView;

	public AppLockCommWallpaperView(Context context) {
		super(context);

		initViews();
	}

	public AppLockCommWallpaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();

	}

	public AppLockCommWallpaperView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();

	}

	/**
	 * Runs from every constructor, so the image layer always exists before any show or set method
	 * is called.
	 */
	private void initViews() {

		bgImageView = new ImageView(getContext());

		bgImageView.setBackgroundColor(Color.TRANSPARENT);

		bgImageView.setScaleType(ScaleType.CENTER_CROP);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bgImageView.setLayoutParams(layoutParams);
		layoutParams.gravity = Gravity.CENTER;
		// Index 0 keeps the image under the mask view that addForeMask puts at index 1.
		addView(bgImageView, 0);
	}

	public ImageView getBgImageView() {
		return bgImageView;
	}

	public void registerWallpaperReceiver() {

		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(AppConstants.appLockWallpaperSuccess);
		intentFilter.addAction(AppConstants.appLockBlurWallpaperSuccess);

		getContext().registerReceiver(wallpaperReceiver, intentFilter);
	}

	/**
	 * Each action refreshes the image only when its matching mode is the active one. For example,
	 * a blur-ready broadcast that arrives while mode is 0 is dropped.
	 */
	private BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(AppConstants.appLockWallpaperSuccess)) {

				if (wallpaperMode == 0) {
					showCurrentWallpaper();
				}
			} else if (action.equals(AppConstants.appLockBlurWallpaperSuccess)) {
				if (wallpaperMode == 1) {
					showCustomWallpaper();
				}
			}
		}
	};

	/**
	 * Switches to mode 0 before loading, so later wallpaper-ready broadcasts reload this path; a
	 * null bitmap or an exception leaves the previous image in place.
	 */
	public void showCurrentWallpaper() {
		wallpaperMode = 0;
		try {
			String wallpaperPath = ThemeManager.getInstance()
					.getWallpaperPath();

			Bitmap obtainBitmap = ThemeResourceLoader.loadBitmap(
					getContext(), "", wallpaperPath);

			if (obtainBitmap != null) {

				bgImageView.setImageBitmap(obtainBitmap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A zero colour adds no mask, so foreMaskView stays null; setForeMaskColor and setBlurAlpha
	 * dereference it and expect this method to have run first with a non-zero colour.
	 */
	public void addForeMask(int maskColor) {

		if (maskColor != 0) {
			foreMaskView = new View(getContext());
			foreMaskView.setBackgroundColor(maskColor);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			foreMaskView.setLayoutParams(layoutParams);
			layoutParams.gravity = Gravity.CENTER;
			addView(foreMaskView, 1);
		}
	}

	/**
	 * Zero is treated as "no colour" and leaves the transparent background set in initViews.
	 */
	public void setBgColor(int bgColor) {

		if (bgColor != 0) {

			try {
				bgImageView.setBackgroundColor(bgColor);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Sets mode 1 even when no blurred bitmap is available yet, so a later blur-ready broadcast
	 * can fill the image in.
	 */
	public void showCustomWallpaper() {

		wallpaperMode = 1;

		try {

			Bitmap blurredBitmap = ThemeManager.getBlurredWallpaper();
			if (blurredBitmap != null) {

				bgImageView.setImageBitmap(blurredBitmap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNumThemeWallpaper(int themeId, int mode) {

		wallpaperMode = 2;
		String path = "";
		if (mode == 1) {
			path = "assets://" + AppLockNumThemeInfo.getFolderName(themeId)
					+ "/wallpaper.jpg";
		} else if (mode == 0) {
			path = ThemeResourceLoader.getThemeCache().getPath() + "/"
					+ AppLockNumThemeInfo.getFolderName(themeId) + "/"
					+ "wallpaper.jpg";
		}

		if (TextUtils.isEmpty(path)) {
			path = "assets://applock_theme_1/wallpaper.jpg";
		}

		try {

			Bitmap obtainBitmap = ThemeResourceLoader.loadBitmap(
					getContext(), "", path);

			if (obtainBitmap != null) {

				bgImageView.setImageBitmap(obtainBitmap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same flow as the number-theme method, but for mode 0 the file name comes from the theme's
	 * bgImagePath, and the path stays empty when the theme id is unknown.
	 */
	public void setPatternThemeWallpaper(int themeId, int mode) {

		wallpaperMode = 2;
		String path = "";
		if (mode == 1) {
			path = "assets://" + AppLockPatternThemeInfo.getFolderName(themeId)
					+ "/wallpaper.jpg";
		} else if (mode == 0) {

			AppLockPatternThemeInfo patternThemeInfo = ThemeManager
					.getInstance().findPatternTheme(themeId);
			if (patternThemeInfo != null) {

				path = ThemeResourceLoader.getThemeCache().getPath() + "/"
						+ AppLockPatternThemeInfo.getFolderName(themeId) + "/"
						+ patternThemeInfo.bgImagePath;

			}

		}

		// This default applies both to an unmatched mode and to an unknown theme id in mode 0.
		if (TextUtils.isEmpty(path)) {
			path = "assets://applock_theme_0/wallpaper.jpg";
		}

		try {

			Bitmap obtainBitmap = ThemeResourceLoader.loadBitmap(
					getContext(), "", path);

			if (obtainBitmap != null) {

				bgImageView.setImageBitmap(obtainBitmap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setForeMaskColor(int bgMaskColor) {
		foreMaskView.setBackgroundColor(bgMaskColor);
	}

	public void setBlurAlpha(float alpha) {
		bgImageView.setAlpha(alpha);
		foreMaskView.setAlpha(alpha);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		registerWallpaperReceiver();
	}

	/**
	 * The receiver is registered on each attach and removed on each detach; the exception is
	 * swallowed so that a detach with no registration in place does not crash.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			getContext().unregisterReceiver(wallpaperReceiver);
		} catch (Exception e) {
		}

	}
	
}
