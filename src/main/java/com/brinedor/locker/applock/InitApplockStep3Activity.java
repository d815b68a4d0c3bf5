/*
 * Finishes the app-lock setup flow and asks for the permissions the lock needs. On creation it
 * shows or hides the usage-access and floating-window rows depending on the device, and where
 * usage access exists it opens a dialog for it at once. The Go button proceeds only when usage
 * access is granted or unavailable. It then starts AppLockService, stores the enabled flags, opens
 * ApplockActivity and finishes the earlier setup screens through their static instance fields.
 * Each settings launch is followed 500 ms later by a tip screen.
 */
package com.brinedor.locker.applock;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brinedor.locker.LockerAnalytics;
import com.brinedor.locker.Utils.AccessUtils;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.UsageAccess;
import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.lockeryqnn.R;

public class InitApplockStep3Activity extends FullscreenActivity {

	private RelativeLayout notificationLayout;
	private RelativeLayout windowPermissionLayout;

	private Button goButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applock_notification);

		setupGoButton();
		setupWindowPermission();
		setupNotificationPermission();
	}

	private void setupGoButton() {
		goButton = (Button) findViewById(R.id.btn_go_covermain);
		goButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//支持使用情况访问时判断权限是否获取，没有获取则弹窗提示设置，有则继续初始化流程
				if(UsageAccess.isUsageAccessAvailable(InitApplockStep3Activity.this) ? UsageAccess.hasUsageStats(InitApplockStep3Activity.this) : true){

					// Logging failures are swallowed so they cannot block setup; the count is 0
					// when the apps screen's handle is null.
					try {
						LockerAnalytics.logGuideFinishedAuthorized(InitAppsToLockActivity.instance != null ? InitAppsToLockActivity.instance.selectedCount : 0);
					} catch (Exception e){
					}

					AppLockService.launch(InitApplockStep3Activity.this);
					// Both flags are written after the service launch and before ApplockActivity
					// opens.
					PrefsHelper.putBoolean("InitAppLock",true);
					PrefsHelper.putBoolean(AppConstants.appLockerOpenKey,true);
					startActivity(new Intent(InitApplockStep3Activity.this, ApplockActivity.class));
					// Each handle can be null; for example, InitApplockPasswordActivity clears its
					// own in onDestroy.
					if (InitApplockPasswordActivity.instance != null) {
						InitApplockPasswordActivity.instance.finish();
					}
					if (InitAppsToLockActivity.instance != null) {
						InitAppsToLockActivity.instance.finish();
					}
					finish();
					overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				} else {
					showPermissionDialog();
				}
			}
		});
	}

	private void setupWindowPermission() {
		windowPermissionLayout = (RelativeLayout) findViewById(R.id.rel_set_window);
		// The row is hidden unless isWindowPermissionNeeded matches the device, but the click
		// listener is attached either way.
		if (!isWindowPermissionNeeded()) {
			windowPermissionLayout.setVisibility(View.GONE);
		}
		windowPermissionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String brand = Build.BRAND;
				if (brand.toLowerCase().contains("xiaomi")) {
					try {
						AccessUtils.openFloatWindowSettings(v);
						// The 500 ms delay means the tip screen is started after the settings
						// screen.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								AccessTipActivity.launch(InitApplockStep3Activity.this, "openWindowAccess");

							}
						}, 500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (brand.toLowerCase().contains("meizu")) {
					// This branch acts only when the display build string starts with the given
					// prefix, the same check isWindowPermissionNeeded makes.
					if (Build.DISPLAY.startsWith("Flyme OS 4")) {
						Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
						intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity"));
						intent.putExtra("packageName", getPackageName());
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Compares the brand case-insensitively; the second brand also needs the display prefix, so
	 * that brand's other builds return false.
	 */
	private boolean isWindowPermissionNeeded() {
		String brand = Build.BRAND;
		if (brand.toLowerCase().contains("xiaomi")) {
			return true;
		}

		if (brand.toLowerCase().contains("meizu")) {
			if (Build.DISPLAY.startsWith("Flyme OS 4")) {
				return true;
			}
		}

		return false;
	}

	private void setupNotificationPermission() {
		//支持使用情况访问时弹窗提示设置权限，否则隐藏该设置项
		notificationLayout = (RelativeLayout) findViewById(R.id.rel_set_notification);
		// Where usage access exists, the dialog opens on every creation before the user taps
		// anything; otherwise the row is hidden.
		if(!UsageAccess.isUsageAccessAvailable(this)){
			notificationLayout.setVisibility(View.GONE);
		}else{
			showPermissionDialog();
		}
		
		notificationLayout.setOnClickListener(new OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				try {
					Intent intent= new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
					startActivity(intent);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							AccessTipActivity.launch(InitApplockStep3Activity.this, "openUsageAccess");
						}
					}, 500);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 弹窗提示获取使用情况访问权限
	 */
	private void showPermissionDialog() {
		Step3Dialog.Builder builder = new Step3Dialog.Builder(this);
		builder.setPositiveButton(getResources().getString(R.string.set_now),new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// dismiss comes after startActivity inside the try, so if the settings screen
				// cannot be started, the error is printed and the dialog stays open.
				try {
					Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
					startActivity(intent);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							AccessTipActivity.launch(InitApplockStep3Activity.this, "openUsageAccess");
						}
					}, 500);
					dialog.dismiss();
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		});
		builder.setNegativeButton(getResources().getString(R.string.not_set),new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Step3Dialog notificationDialog = builder.create();
		notificationDialog.setCancelable(false);
		WindowManager windowManager = getWindowManager();
		Window window = notificationDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The width is 85% of the screen width, e.g. 1080 px gives 918, and the height wraps the
		// content.
		lp.width = (int) (AppUtils.getScreenWidth(this)*0.85);
		window.setAttributes(lp);
		notificationDialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the forward slide used when advancing.
		overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
	}
}
