/*
 * Settings screen for the app lock: it reads saved preferences into switches and labels, writes
 * each switch change straight back to PrefsHelper, and starts or stops the lock services to match.
 * onCreate wires every section in a fixed order. Every row layout toggles its switch from the
 * stored preference, and the switch's change listener is the only place that saves. Other rows
 * open the lock-mode screen, the password editors, or system permission pages that shown brand
 * checks make visible. The activity finishes whenever it stops, so each return to it builds a
 * fresh instance from preferences.
 */
package com.brinedor.locker.applock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.locker.Utils.AccessUtils;
import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.applock.view.ChoosePasswordTypeDialog;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.lockeryqnn.R;

public class AppLockSettingActivity extends FullscreenActivity {

	private SwitchButton lockSwitch;

	private SwitchButton vibrationSwitch;

	private TextView passwordTypeText ;
	
	/**
	 * Request code passed to the pattern and number password screens; onActivityResult only
	 * handles 101, so nothing here reacts to this code.
	 */
	public static int passwordRequestCode = 102;

	private RelativeLayout switchLayout;
	private RelativeLayout vibrationLayout;
	private RelativeLayout appLockModeLayout ;
	private RelativeLayout updatePasswordLayout;

	private SwitchButton showLineSwitch;

	private RelativeLayout showLineLayout;

	private int passwordType;
	private int passwordMode;

	/**
	 * Set nowhere in the shown code, so onRestart's admin branch runs only if other code sets it.
	 */
	private boolean awaitingAdminReturn = false;
	/**
	 * True selects AccessUtils.openFloatWindowSettings for the floating-window row; false sends that
	 * row to the vendor security page.
	 */
	private boolean useSpecialPermissionPage = false;

	private LinearLayout specialTotalLayout ;
	private RelativeLayout openWindowLayout ;
	private RelativeLayout bootStartLayout ;


	private ImageView cancelButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before the init methods below, since each one looks up its
		// views with findViewById.
		setContentView(R.layout.activity_lockapp_set_up);
		initCancelButton();
		initPasswordType();
		initSpecialPermissionLayouts();
		initLockSwitch();
		initVibrationSwitch();
		initAppLockModeLayout();
		initShowLineSwitch();

	}

	private void initShowLineSwitch() {
		showLineSwitch = (SwitchButton) findViewById(R.id.switch_show_line);
		showLineLayout = (RelativeLayout) findViewById(R.id.rl_show_line);

		// A missing preference counts as true, so the pattern line is shown by default.
		boolean isPatternShowLine = PrefsHelper.getBoolean2(AppConstants.showPatternLine,true);

		showLineSwitch.setChecked(isPatternShowLine);

		showLineLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the saved value rather than the switch, so a row tap sets the switch to
				// the opposite of what was last stored.
				boolean isMirror = PrefsHelper.getBoolean2(
						AppConstants.showPatternLine, true);
				showLineSwitch.setCheckedWithAnim(!isMirror);

			}
		});
		showLineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SuppressLint("InlinedApi")
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				PrefsHelper.putBoolean(AppConstants.showPatternLine, isChecked);
			}
		});

	}

	/**
	 * The row only navigates to AppLockSetModeActivity and stores nothing itself.
	 */
	private void initAppLockModeLayout() {
		appLockModeLayout = (RelativeLayout) findViewById(R.id.app_lock_mode_layout);
		appLockModeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppLockSettingActivity.this, AppLockSetModeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 101: a result other than RESULT_OK puts the lock switch back on. RESULT_OK turns
		// the lock off in preferences and on the switch, broadcasts an intent whose action is the
		// preference key, and stops LockerService.
		if (requestCode == 101) {
			if (resultCode != Activity.RESULT_OK) {
				lockSwitch.setCheckedWithAnim(true);
			}else {
				PrefsHelper.putBoolean(AppConstants.appLockerOpenKey, false);
				lockSwitch.setCheckedWithAnim(false);
				//发送广播
				sendBroadcast(new Intent(AppConstants.appLockerOpenKey));
				LockerService.stopLocker(this);
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		if (awaitingAdminReturn) {
			awaitingAdminReturn = false;

			// Check if the app is still an administrator
			devicePolicyManager.isAdminActive(adminComponent);
		}
	}

	private void initCancelButton() {
		cancelButton = (ImageView)findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel reopens ApplockActivity explicitly before finishing, so the user always
				// lands there and not on whatever screen lay underneath.
				startActivity(new Intent(AppLockSettingActivity.this,ApplockActivity.class));
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

			}
		});

	}


	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on every stop means opening a permission page or the mode screen destroys this
		// screen, and coming back always rebuilds it from preferences.
		finish();
	}


	DevicePolicyManager devicePolicyManager;
	ComponentName adminComponent;

	@SuppressLint("DefaultLocale")
	private void initSpecialPermissionLayouts() {

		specialTotalLayout = (LinearLayout)findViewById(R.id.special_total_layout);
		openWindowLayout = (RelativeLayout)findViewById(R.id.special_open_window_layout);
		bootStartLayout = (RelativeLayout)findViewById(R.id.special_boot_start_layout);

		// Build.BRAND is lower-cased before matching, so the match ignores letter case. If both
		// checks matched, the second would win and leave the special page off.
		String manufacturer = Build.BRAND;
		if (manufacturer.toLowerCase().contains("xiaomi")) {
			specialTotalLayout.setVisibility(View.VISIBLE);
			useSpecialPermissionPage = true;
		}
		// This branch also requires the display build string to begin with the given OS prefix,
		// and it hides the boot-start row.
		if (manufacturer.toLowerCase().contains("meizu") && Build.DISPLAY.startsWith("Flyme OS 4")) {
			specialTotalLayout.setVisibility(View.VISIBLE);
			bootStartLayout.setVisibility(View.GONE);
			useSpecialPermissionPage = false;
		}
		openWindowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try{
					if (useSpecialPermissionPage)
					{
						AccessUtils.openFloatWindowSettings(v);
					}
					else
					{
						// Explicit intent to the vendor's security activity. The package name
						// extra tells that page which app to show.
						Intent intent = new Intent(
								"com.meizu.safe.security.SHOW_APPSEC");
						intent.setComponent(new ComponentName(
								"com.meizu.safe",
								"com.meizu.safe.security.AppSecActivity"));
						intent.putExtra("packageName", getPackageName());
						startActivity(intent);
					}
					// The tip activity is launched 500 ms later so it appears over the permission
					// page that was just opened. If starting that page throws, the catch skips the
					// tip as well.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							AccessTipActivity.launch(AppLockSettingActivity.this,"openWindowAccess");
						}
					},500);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		bootStartLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// The same 500 ms delayed tip follows, keyed "bootStartAccess" rather than
					// "openWindowAccess".
					AccessUtils.openAutoStartSettings(AppLockSettingActivity.this);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							AccessTipActivity.launch(AppLockSettingActivity.this,"bootStartAccess");
						}
					},500);
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		});
	}

	private void initPasswordType() {
		// Defaults: type -1 leaves the label at its layout text, and 0 shows the number-code label
		// and 1 the pattern label. The mode id read here is not used later in the shown code.
		passwordType = PrefsHelper.getInt2(AppConstants.appLockCurrentPasswordType, -1);
		passwordMode = PrefsHelper.getInt2(AppConstants.appLockCurrentPasswordId, 0);

		passwordTypeText = (TextView) findViewById(R.id.tv_password_type);

		if (passwordType == 0) {
			passwordTypeText.setText(getResources().getString(R.string.code_password));
		}
		else if (passwordType == 1) {
			passwordTypeText.setText(getResources().getString(R.string.pattern_password));
		}
		else if (passwordType == 2){
			//暂时不区分
		}

		updatePasswordLayout = (RelativeLayout) findViewById(R.id.update_password_layout);
		updatePasswordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChoosePasswordTypeDialog();
			}
		});
	}


	private void initLockSwitch() {
		lockSwitch = (SwitchButton) findViewById(R.id.switch_view);
		switchLayout = (RelativeLayout) findViewById(R.id.switch_layout);

		// A missing key counts as true, so the app lock starts enabled.
		boolean isLocker = PrefsHelper.getBoolean2(
				AppConstants.appLockerOpenKey, true);

		lockSwitch.setChecked(isLocker);

		switchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isMirror = PrefsHelper.getBoolean2(
						AppConstants.appLockerOpenKey, true);
				lockSwitch.setCheckedWithAnim(!isMirror);

			}
		});
		lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SuppressLint("InlinedApi")
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Both branches save the new state first. Turning the lock off only stops
				// AppLockService. Turning it on stops the service and then starts it again, so it
				// restarts after the preference is written.
				if (!isChecked) {
					PrefsHelper.putBoolean(AppConstants.appLockerOpenKey, isChecked);
					AppLockService.shutdown(AppLockSettingActivity.this);

				} else {
					PrefsHelper.putBoolean(AppConstants.appLockerOpenKey, isChecked);
					AppLockService.shutdown(AppLockSettingActivity.this);
					AppLockService.launch(AppLockSettingActivity.this);
				}
			}
		});

	}

	private void initVibrationSwitch() {
		vibrationSwitch = (SwitchButton) findViewById(R.id.vibration_switch_view);
		vibrationLayout = (RelativeLayout) findViewById(R.id.vibration_layout);

		// Vibration is keyed by a literal string, not an AppConstants field, so any code that
		// reads it must use the same literal. It defaults to true.
		boolean isVibration = PrefsHelper.getBoolean2("ApplockPasswordVibrate", true);
		vibrationSwitch.setChecked(isVibration);
		vibrationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean vibration = PrefsHelper.getBoolean2("ApplockPasswordVibrate", true);
				vibrationSwitch.setCheckedWithAnim(!vibration);
			}
		});
		vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PrefsHelper.putBoolean("ApplockPasswordVibrate", isChecked);
				// Haptic feedback runs only when vibration is switched on, as a sample. Both
				// ignore flags make it happen even if system or view haptics are off.
				if (isChecked) {
					vibrationSwitch.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
							HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				}
			}
		});


	}

	private void showChoosePasswordTypeDialog()
	{
		ChoosePasswordTypeDialog.Builder builder = new ChoosePasswordTypeDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.update_password));
		builder.setPositiveButton(getResources().getString(R.string.pattern_password),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {


						// Positive button opens the pattern drawing screen and negative opens the
						// number password screen, both with passwordRequestCode. The other numeric
						// and boolean arguments differ between the two calls, and the dialog then
						// closes and this activity finishes.
						PatternThemeDrawActivity.startPatternDraw(AppLockSettingActivity.this, 1, false, passwordRequestCode,0,true);
						dialog.dismiss();
						finish();

					}
				});
		builder.setNegativeButton(getResources().getString(R.string.code_password),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						NumberPasswordSetActivity.start(AppLockSettingActivity.this, 0, false, passwordRequestCode,1,true,false);
						dialog.dismiss();
                        finish();
					}
				});

		ChoosePasswordTypeDialog dialog = builder.create();
		// Cancelable: back or an outside tap closes the dialog without changing the password.
		dialog.setCancelable(true);
		dialog.show();

	}

}
