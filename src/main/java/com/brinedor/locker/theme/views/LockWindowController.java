/*
 * Implements the lock view callback by placing the given view in the window manager as a
 * full-screen, portrait, system-level window, and by taking it out again. A single stored view
 * plus the shown flag record what is currently in the window. addView first clears any previous
 * view with the replacing flag set, so that a swap is not reported to LocationUpdateService as an
 * unlock. If adding fails, the locker service is started again when the lock-enabled preference
 * allows it.
 */
package com.brinedor.locker.theme.views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.LocationUpdateService;
import com.brinedor.locker.service.LockerService;

/**
 * 窗口管理类 1. 显示锁屏View， 2. 删除锁屏View， 3. 持有锁屏View
 */

public class LockWindowController implements LockViewCallback {

	private LockerService service = null;
	private View lockView = null;
	private boolean shown;
	/**
	 * True only while addView clears a previous view, which suppresses the unlock notification in
	 * removeView2.
	 */
	private boolean replacing;

	public LockWindowController(LockerService service) {
		this.service = service;
	}

	/**
	 * 增加一个新的锁屏实现
	 */
	@Override
	public void addView(View lockerView) {

		// The finally block resets replacing even if the removal throws.
		replacing = true;
		try {
			removeView2(lockerView, 0);
		} finally {
			replacing = false;
		}

		// shown stays true after removal only when lockView was null, and then nothing is added.
		if (!shown) {

			if (lockerView != null) {

				WindowManager.LayoutParams params = createLayoutParams();
				if (android.os.Build.VERSION.SDK_INT >= 19) {
					params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
				}

				WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
				try {
					wm.addView(lockerView, params);
					lockView = lockerView;
					shown = true;
					FlurryAgent.logEvent("showNewLockView_锁屏");
				} catch (Exception e) {
					e.printStackTrace();
					// The lock-enabled preference defaults to true, so a failed add normally
					// starts the locker again.
					if (PrefsHelper.getBoolean2(AppConstants.lockerOpenKey, true)) {
						LockerService.startLocker(LockerApplication.appContext);
					}
					shown = false;
					FlurryAgent.logEvent("showNewLockView_锁屏失败");
				}
			}

		}
	}

	public View getLockView() {
		return lockView;
	}

	public boolean isShowing() {
		return shown;
	}

	/**
	 * 删除 已添加进 windowmanager 的锁屏view。
	 */
	@Override
	public void removeView2(View lockerView, int type) {
		if (shown) {
			if (lockView != null) {
				WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
				// Removes the stored lockView, not the argument; the type parameter is not read.
				wm.removeView(lockView);
				if (!replacing) {
					LocationUpdateService.onScreenUnlocked(LockerApplication.getAppContext());
				}
				shown = false;
				// Only a TLockerView is destroyed and dropped; any other view stays referenced
				// while shown is false, so hasLockView returns false.
				if (lockView instanceof TLockerView) {
					((TLockerView) lockView).destroy();
					lockView = null;
				}
				FlurryAgent.logEvent("removeNewLockView_解锁");
			}
		}
	}

	public boolean hasLockView() {

		if (lockView != null && shown) {
			return true;
		}

		return false;
	}

	private WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// A system-error window type with these flags lets the view cover the whole screen,
		// including the status bar area.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;

		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		return params;
	}

}
