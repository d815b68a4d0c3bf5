/*
 * Shows the theme lock screen when the current theme's tLockViewType is 0. It builds a
 * TLockerView, hands it to the callback, and plays a lock sound if the sound setting is on. Its
 * unlock listener releases the camera, plays the unlock sound, clears pending notifications, asks
 * the callback to remove the view and tells WeatherService the screen was unlocked.
 */
package com.brinedor.locker.theme.views;

import android.content.Context;
import android.util.Log;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.CameraFlash;
import com.brinedor.locker.Utils.FileUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.NitificationAccessibilityService;
import com.brinedor.locker.service.WeatherService;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.views.TBottomToolView;

/**
 * 新锁屏控制类
 */
public class TLockManager {

	LockViewCallback callback;
	TLockerView lockerView;
	Context context;

	public TLockManager(Context context, LockViewCallback callback) {
		this.callback = callback;
		this.context = context;
	}

	public void showLockView() {
		// The setting is read once per show and captured by the listener, so the unlock sound
		// follows the value read at lock time.
		final boolean soundEnabled = PrefsHelper.getSysConfigBoolean(context,
				AppConstants.currentScreenLockSound, false);
		// Pending notifications are cleared every time the lock screen is shown.
		if (NitificationAccessibilityService.notifications != null) {
			NitificationAccessibilityService.notifications.clear();
		}

		ThemeInfo currentTheme = ThemeManager.getInstance().getCurrentTheme();
		// With no current theme or any other view type, nothing is shown and no lock sound plays.
		if (currentTheme != null && currentTheme.tLockViewType == 0) {


			Log.v("TLockManager", "TLockManager " + "  new 之前::"
					+ System.currentTimeMillis());

			lockerView = new TLockerView(LockerApplication.getAppContext());

			Log.v("TLockManager", "TLockManager " + "  new 之后::"
					+ System.currentTimeMillis());

			if (lockerView != null) {
				callback.addView(lockerView);

				Log.v("TLockManager", "TLockManager " + "添加showmanager之后::"
						+ System.currentTimeMillis());
				lockerView.setLisener(new TLockerView.UnlockListener() {

					@Override
					public void onUnlockResult(boolean unlocked) {
						if (unlocked) {
							try {

								// A held camera is released in either branch; the first check
								// covers torch mode, and the second covers any camera still held
								// after it.
								if (TBottomToolView.getCamera() != null
										&& CameraFlash.getFlashMode2(
												TBottomToolView.getCamera())
												.equals("torch")) {
									TBottomToolView.releaseCamera();
								}
								if (TBottomToolView.getCamera() != null) {
									TBottomToolView.releaseCamera();
								}

								if (soundEnabled) {
									FileUtils.playSound(context,
											"voice/unlock.ogg");
								}
								if (NitificationAccessibilityService.notifications != null) {
									NitificationAccessibilityService.notifications
											.clear();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Runs even when the cleanup above throws, because those errors are
							// only printed.
							callback.removeView2(lockerView, 0);

							WeatherService.onScreenUnlocked(context);
						}
					}
				});
			}
			// The lock sound plays after the view has been added and its listener set.
			if (soundEnabled) {
				FileUtils.playSound(context, "voice/lock.ogg");
			}
		}
	}
}
