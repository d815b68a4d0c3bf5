/*
 * Handles the first setup step of the app lock, where the user sets either a pattern or a numeric
 * password and a toggle switches between the two views. Whichever view reports onPasswordSaved
 * writes the password with its id and type to prefs and opens InitAppsToLockActivity. onResume
 * clears both inputs each time the screen comes back to the front. The static instance lets
 * InitApplockStep3Activity finish this screen once setup completes. The back key asks for
 * confirmation, and quitting resets ThemeManager.
 */
package com.brinedor.locker.applock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.locker.LockerAnalytics;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.applock.view.AppLockNumberTotalView;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.views.CustomStyleBigDialog;
import com.brinedor.lockeryqnn.R;

public class InitApplockPasswordActivity extends FullscreenActivity {

	private AppLockNumberTotalView numberView;
	private TextView changeTypeText;
	private AppLockPatternTotalView patternView;
	private TextView resetText;
	private LinearLayout numPasswordLayout;
	private TextView tipsText;

	/**
	 * A static handle so the last setup step can finish this screen; it is cleared in onDestroy.
	 */
	public static InitApplockPasswordActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initapplock_password);
		//主要实现密码图形和数字得图形得转换
		instance = this;

		findViews();

		setupListeners();
		/**
		 * 记录进入applock 新手引导
		 */
		LockerAnalytics.logGuideEntered();

	}

	@Override
	protected void onDestroy() {
		// Clears the handle only if it still points here, so an older instance destroyed later
		// cannot wipe a newer instance's handle.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void setupListeners() {
		patternView.setListener(new AppLockPatternTotalView.PasswordListener() {
			
			@Override
			public void onVerifyResult(boolean connect) {

			}
			//设置密码成功后保存密码
			@Override
			public void onPasswordSaved(String password) {

				// Pattern passwords are stored with id 0 and type 1; the numeric listener below
				// writes the opposite pair, id 1 and type 0.
				PrefsHelper.putString(AppConstants.appLockCurrentPassword, password);
				PrefsHelper.putInt(AppConstants.appLockCurrentPasswordId, 0);

				PrefsHelper.putInt(AppConstants.appLockCurrentPasswordType, 1);

				Intent intent1 = new Intent(InitApplockPasswordActivity.this, InitAppsToLockActivity.class);
				startActivity(intent1);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
			
			@Override
			public void onTooManyFailures() {

			}
		});
		
		// Returning true consumes the whole gesture: ACTION_DOWN highlights the text, ACTION_UP
		// acts as the click, and other actions leave the color as it is.
		resetText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					resetText.setTextColor(getResources().getColor(R.color.app_lock_comm_bar_bg));
					break;
				case MotionEvent.ACTION_UP:
					resetText.setTextColor(0xff000000);//移开之后恢复
					// Both inputs are reset, not just the visible one, so a half-entered password
					// in the hidden view cannot carry over.
					patternView.resetDrawing();
					numberView.reset();
					tipsText.setText(R.string.reset_passcode);
					break;
					
				default:
					break;
				}
				return true;
			}
		});
		
		changeTypeText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					changeTypeText.setTextColor(getResources().getColor(R.color.app_lock_comm_bar_bg));
					break;
				case MotionEvent.ACTION_UP:
					changeTypeText.setTextColor(0xff000000);//移开之后恢复
					// The numeric layout's visibility is the only record of the current mode: if
					// it is hidden, the pattern is active and this branch switches to numbers, and
					// the label then offers the other mode.
					if (numPasswordLayout.getVisibility() == View.GONE) {
						changeTypeText.setText(R.string.pattern_password);
						numPasswordLayout.setVisibility(View.VISIBLE);
						patternView.setVisibility(View.GONE);
						// The view being hidden is reset so that switching back starts empty.
						patternView.resetDrawing();
						tipsText.setText(R.string.enter_password);
					}else{
						changeTypeText.setText(R.string.code_password);
						numPasswordLayout.setVisibility(View.GONE);
						numberView.reset();
						patternView.setVisibility(View.VISIBLE);
						patternView.tipsView.setText(R.string.draw_password);
					}
					break;
					
				default:
					break;
				}
				return true;
			}
		});

		// onMessage is the only numeric callback that updates the screen; it shows the view's text
		// in tipsText.
		numberView.setListener(new AppLockNumberTotalView.Listener() {
			
			@Override
			public void onTooManyFailures() {
				
			}
			
			@Override
			public void onPasswordSaved(String password) {

				PrefsHelper.putString(AppConstants.appLockCurrentPassword, password);

				PrefsHelper.putInt(AppConstants.appLockCurrentPasswordId, 1);
				PrefsHelper.putInt(AppConstants.appLockCurrentPasswordType, 0);


				Intent intent1 = new Intent(InitApplockPasswordActivity.this, InitAppsToLockActivity.class);
				startActivity(intent1);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
			
			@Override
			public void onPasswordChecked(boolean connect) {
				
			}
			
			@Override
			public void onMessage(String message) {
				tipsText.setText(message);
			}
		});
		
	}

	private void findViews() {
		changeTypeText = (TextView) findViewById(R.id.tv_changeType);
		resetText = (TextView) findViewById(R.id.tv_reset);
		patternView = (AppLockPatternTotalView) findViewById(R.id.patternTotalView);
		numPasswordLayout = (LinearLayout) findViewById(R.id.ll_numPassword);
		tipsText = (TextView) findViewById(R.id.tv_numTips);
		numberView = (AppLockNumberTotalView) findViewById(R.id.numTotalView);
		// Styling happens right after the view lookups, so both views are themed before onResume
		// first resets them.
		applyPatternStyle();
		
		refreshNumberTheme();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//重置密码输入
		patternView.resetDrawing();
		patternView.tipsView.setText(R.string.draw_password);

		numberView.reset();
	}

	private void applyPatternStyle() {
		// The pattern theme is created in ThemeManager before the view is styled by the same id.
		ThemeManager.getInstance().createPatternTheme1000();
		patternView.setStyleByThemeId(1000);
		patternView.tipsView.setTextColor(0xff000000);
	}

	private void refreshNumberTheme() {
		AppLockNumThemeInfo themeInfo = ThemeManager.getInstance().createNumberTheme1001();
		numberView.setThemeNumberInfo(themeInfo.numberInfo);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog is not cancelable, so only its two buttons close it: continue keeps the screen
	 * and quit finishes it.
	 */
	private void confirmExit() {
		CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(this);
		builder.setMessage(this.getResources().getString(R.string.init_not_finish));
		builder.setPositiveButton(this.getResources().getString(R.string.go_on), new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.setNegativeButton(this.getResources().getString(R.string.quit), new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				finish();

				try {
					// ThemeManager.reset runs after finish inside a try, so a failure there is
					// printed and does not skip the exit animation.
					ThemeManager.reset();
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
				overridePendingTransition(R.anim.hold, R.anim.fade_out);
			}
		});
		CustomStyleBigDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

}
