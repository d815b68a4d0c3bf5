/*
 * Shows a full-screen pattern grid that either records a new app-lock pattern or checks a drawn
 * pattern against a stored one. A caller starts it for a result through startPatternDraw. onCreate
 * reads the extras, picks the background and tip colour from the theme looked up by id, and
 * installs the pattern callback built in readIntentExtras. In setting mode the pattern is drawn
 * twice. A matching second draw is turned into a digit string, encrypted with DES and stored in
 * preferences together with the theme id, and then the activity reports RESULT_OK and opens the
 * settings screen.
 */
package com.brinedor.locker.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.Utils.BlurUtils;
import com.brinedor.locker.Utils.EncryptUtils;
import com.brinedor.locker.Utils.TypefaceLoader;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.lockeryqnn.R;

import java.util.List;

public class PatternThemeDrawActivity extends FullscreenActivity {
	
	/**
	 * Encodes each cell as row * 3 + column, in drawing order. With rows and columns from 0 to 2,
	 * every cell becomes one digit from 0 to 8; for example cells (0,0), (1,0), (2,0), (2,1) give
	 * "0367". A null list yields the empty string, and the builder's capacity is the cell count
	 * because each cell adds one digit.
	 */
	public static String patternToString(List<AppLockPatternView.PatternCell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        StringBuilder res = new StringBuilder(patternSize);
        for (int i = 0; i < patternSize; i++) {
            AppLockPatternView.PatternCell cell = pattern.get(i);
            res.append((cell.getRow() * 3 + cell.getColumn()));
        }
        return res.toString();
    }
	
	private AppLockCommWallpaperView wallpaperView;
	private AppLockPatternView patternView;
	private TextView tipsText;
	private ImageView cancelButton;
	private ImageView backgroundImage;
	private int showThemeId = -1;
	private int fromType = 0;
	private boolean validateMode = false;
	private int bgColor = 0;
	private AppLockPatternThemeInfo themeInfo = null;
	/**
	 * 0 while waiting for the first draw in setting mode, 1 while waiting for the confirming draw.
	 */
	private int drawStep = 0;
	private boolean isSettingPassword = true;
	
	/**
	 * Digit string of the first draw, kept for comparison with the confirming draw.
	 */
	private String firstPattern = "";
	
	private int passwordStyleId;
	/**
	 * Encrypted pattern that checkPatternPassword compares against; while it is empty every check
	 * returns false.
	 */
	private String savePassword = "";
	
	private AppLockPatternView.Callback patternListener;
	/**
	 * Outcome of the most recent check in validate mode.
	 */
	private boolean validateResult = false;
	private Context appContext;
	
	/**
	 * Puts the style id, theme id and mode into extras under the keys readIntentExtras reads, then
	 * starts this activity for a result with a scale-in animation.
	 */
	public static void startPatternDraw(Activity activity, int passwordStyleId, boolean validateMode, int requestCode, int showThemeId, boolean isSetting) {
		Intent intent = new Intent(activity, PatternThemeDrawActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("PASSWORD_STYLE_ID", passwordStyleId);
		bundle.putInt("PASSWORD_SHOW_THEME_ID", showThemeId);
		bundle.putBoolean("PASSWORD_VALIDATEMODE", validateMode);
		bundle.putBoolean("FROM_ASSETS", isSetting);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_applock_draw_pattern);
        appContext = getApplicationContext();
        findViews();
        // readIntentExtras must run before the background choice and before bindListeners. It sets
        // bgColor, validateMode and showThemeId and creates patternListener, so binding first
        // would register a null listener.
        readIntentExtras();
        // A theme colour takes priority. Without one, validation shows the current wallpaper and
        // setting shows the theme's own wallpaper.
        if (bgColor != 0) {
        	wallpaperView.setBgColor(bgColor);
        } else if (validateMode) {
        	wallpaperView.showCurrentWallpaper();
        } else {
        	wallpaperView.setPatternThemeWallpaper(showThemeId, fromType);
        }
        patternView.setPatternStyleByThemeId(showThemeId);
        patternView.setTactileFeedbackEnabled(PrefsHelper.getBoolean2("ApplockPasswordVibrate", true));
        bindListeners();
        
		// Theme id 0 replaces the wallpaper with a blurred icon image.
		if (showThemeId == 0) {
			loadBackgroundImage();
		}
		
		int textColor = ThemeManager.getInstance().findPatternTheme(showThemeId).numberInfo.tipTextColor;
		// A tip colour of 0 means the theme defines none, so white is used instead.
		if (textColor != 0) {
			tipsText.setTextColor(textColor);
		} else {
			tipsText.setTextColor(Color.WHITE);
		}
		
		tipsText.setTypeface(TypefaceLoader.getLightTypeface(this));
	}
	
	private void bindListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		patternView.setOnPatternListener(patternListener);
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
        // The extras bundle is assumed to be present, as startPatternDraw always supplies it.
        Bundle bundle = intent.getExtras();
        passwordStyleId = bundle.getInt("PASSWORD_STYLE_ID");
        showThemeId = bundle.getInt("PASSWORD_SHOW_THEME_ID");
        validateMode = bundle.getBoolean("PASSWORD_VALIDATEMODE");
        // Setting mode is simply the opposite of validate mode.
        isSettingPassword = !validateMode;
        
        themeInfo = ThemeManager.getInstance().findPatternTheme(showThemeId);
        bgColor = themeInfo.colorbg;
        fromType = themeInfo.fromType;
		patternListener = new AppLockPatternView.Callback() {

			@Override
			public void onPatternDetected(List<AppLockPatternView.PatternCell> pattern) {
				// 设置状态，不做比较
				if (isSettingPassword) {
					// A draw of fewer than four cells is rejected with a hint and leaves drawStep
					// unchanged, so a short draw during confirmation keeps the first pattern.
					if (pattern.size() < 4) {
						if (patternListener != null) {
							tipsText.setText(getResources().getString(R.string.least_four));
						}
					} else {
						if (drawStep == 0) {
							firstPattern = patternToString(pattern);
							// 更改状态再绘制
							if (patternListener != null) {
								tipsText.setText(getResources().getString(R.string.again_draw));
							}
							drawStep++;
						} else if (drawStep == 1) {
							// 把第二次的pattern和第一次的比较
							if (firstPattern.equals(patternToString(pattern))) {
								// 设置成功
								if (patternListener != null) {
									tipsText.setText(getResources().getString(R.string.draw_password_success));
									String PasswordToString = patternToString(pattern);
									// The stored form is the DES ciphertext with spaces and
									// newlines removed. checkPatternPassword applies the same
									// steps, so a correct pattern produces an identical string.
									String encrypt = EncryptUtils.encryptDES(getPasswordKey(), PasswordToString);
									String replaceSpace = encrypt.replace(" ", "");
									String replaceNewLine = replaceSpace.replace("\n", "");
									savePatternPassword(replaceNewLine);
									
								}
								// Back to step 0, so a further draw would start a new setting
								// round.
								drawStep = 0;
							} else {
								if (patternListener != null) {
									tipsText.setText(getResources().getString(R.string.diff_again_draw));
								}
								// A mismatch keeps step 1 and the first pattern, so only the
								// confirming draw has to be repeated.
								drawStep = 1;
							}
						}
					}
				} else { // 验证锁屏模式
					// Validate mode compares the drawn pattern with the stored one and records the
					// outcome in validateResult.
					if (checkPatternPassword(patternToString(pattern))) {
						if (patternListener != null) {
							validateResult = true;
						}
					} else {
						if (patternListener != null) {
							tipsText.setText(getResources().getString(R.string.draw_password_unsuccess));
						}
						if (patternListener != null) {
							validateResult = false;
						}
					}
				}
				// Each finished draw is cleared so the grid is blank for the next attempt.
				patternView.clearPattern();
			}

			@Override
			public void onPatternStart() {
			}

			@Override
			public void onPatternCleared() {
			}

			@Override
			public void onPatternCellAdded(List<AppLockPatternView.PatternCell> pattern) {
			}
		};
	}
	
	private void findViews() {
		wallpaperView = (AppLockCommWallpaperView) findViewById(R.id.view_comm_bg);
		patternView = (AppLockPatternView) findViewById(R.id.lockPatternView);
		tipsText = (TextView) findViewById(R.id.tv_tips);
		cancelButton = (ImageView) findViewById(R.id.iv_cancle);
		backgroundImage = (ImageView) findViewById(R.id.img_bg);
		
		// Grid side: 260dp, or 300dp when the screen is wider than 720px.
		int dimen = TCommUtil.dip2px(this, 260);
		int screenWidth = TCommUtil.screenWidth(this);
		if (screenWidth > 720) {
			dimen = TCommUtil.dip2px(this, 300);
		} 
		
		// Wide screens grow the grid to three fifths of their width. For example, if dimen came to
		// 450px on a 1080px screen, then 1080 > 900 and the side becomes 648px.
		if (screenWidth > dimen * 2) {
			dimen = screenWidth * 3 / 5;
		}
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) patternView.getLayoutParams();
		layoutParams.width = dimen;
		layoutParams.height = dimen;
		layoutParams.bottomMargin = TCommUtil.dip2px(this, 70);
		patternView.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onBackPressed() {
		// Back and cancel both open the settings screen and finish, instead of returning straight
		// to the caller.
		Intent intent = new Intent(this, AppLockSettingActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	
	private String getPasswordKey() {
		return LockerKeyStore.getApiValue("PASSWORD_KEY");
	}
	
	private void savePatternPassword(String password) {
		// 设置成功
		if (PrefsHelper.getInt2(AppConstants.appLockCurrentPasswordId, -1) != themeInfo.themeId) {
			Intent intent = new Intent();
			intent.setAction(AppConstants.usePasswordThemeDone);
			sendBroadcast(intent);
		}
		PrefsHelper.putString(AppConstants.appLockCurrentPassword, password);
		// Style 1 is recorded as the current password type for a pattern.
		passwordStyleId = 1;
		PrefsHelper.putInt(AppConstants.appLockCurrentPasswordType, passwordStyleId);
		PrefsHelper.putInt(AppConstants.appLockCurrentPasswordId, themeInfo.themeId);
		Toast.makeText(appContext, getResources().getString(R.string.set_pattern_password_success), 0).show();
		// The result is set before finish so that the caller's onActivityResult receives
		// RESULT_OK.
		setResult(RESULT_OK);
		Intent intent1 = new Intent(this, AppLockSettingActivity.class);
		startActivity(intent1);
		finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}
	
	private boolean checkPatternPassword(String password) {
		// Returns false when either the stored value or the candidate is empty. Otherwise it
		// encrypts and normalises the candidate exactly as saving does and compares strings.
		if (!TextUtils.isEmpty(savePassword) && !TextUtils.isEmpty(password)) {
			String encrypt = EncryptUtils.encryptDES(getPasswordKey(), password);
			String replaceSpace = encrypt.replace(" ", "");
			String replaceNewLine = replaceSpace.replace("\n", "");
			if (replaceNewLine.equals(savePassword)) {
				return true;
			}
		}
		return false;
	}
	
	private void loadBackgroundImage() {
		// Posting defers the decode and blur to the view's message queue on the main thread.
		backgroundImage.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_locker);
					if (bitmap != null) {
						Bitmap blurBitmap = BlurUtils.blur(PatternThemeDrawActivity.this, bitmap, 50);
						if (blurBitmap != null) {
							int dimen = 0;
							int width = TCommUtil.screenWidth(PatternThemeDrawActivity.this);
							int height = TCommUtil.screenHeight(PatternThemeDrawActivity.this);
							// Oversizes the image past every edge. On a 1080x1920 screen dimen =
							// 2880 - 540 = 2340, so the horizontal margins are -2340 and the
							// vertical margins -1920, and CENTER_CROP shows the middle of the
							// blur.
							dimen = (int) (height * 1.5 - width * 0.5);
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
							layoutParams.leftMargin = -dimen;
							layoutParams.rightMargin  = -dimen;
							layoutParams.topMargin = -height;
							layoutParams.bottomMargin = -height;
							backgroundImage.setLayoutParams(layoutParams);
							backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
							backgroundImage.setImageBitmap(blurBitmap);
							// The wallpaper is hidden only after the blur succeeds; a null bitmap
							// or an exception leaves it showing.
							wallpaperView.setVisibility(View.GONE);
							backgroundImage.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}
}
