/*
 * Wraps the pattern grid and a tip label and works in one of two modes. In setting mode, which
 * stays on until a non-empty stored password is supplied, the user draws at least four cells
 * twice; if both drawings match, the pattern is DES-encrypted and passed to onPasswordSaved. In
 * verify mode, each drawing is encrypted in the same way and compared with the stored string; the
 * result is reported through onVerifyResult, and every third failure in a row also fires
 * onTooManyFailures. After each drawing is handled, the grid is cleared.
 */
package com.brinedor.locker.applock;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.EncryptUtils;
import com.brinedor.locker.applock.AppLockPatternView.Callback;
import com.brinedor.locker.applock.AppLockPatternView.PatternCell;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.lockeryqnn.R;

import java.util.List;

public class AppLockPatternTotalView extends FrameLayout {
	private AppLockPatternView patternView;
	public TextView tipsView;
	/**
	 * 0 waits for the first drawing and 1 waits for the confirming drawing in setting mode.
	 */
	private int drawStage = 0;
	private PasswordListener listener;

	private String firstPattern = "";
	/**
	 * Counts consecutive verify failures; it resets on success and after each onTooManyFailures.
	 */
	private int failCount = 0;
	private boolean settingMode = true;
	private String validatePassword = "";

	public AppLockPatternTotalView(Context context) {
		super(context);
		setupView();
	}

	public AppLockPatternTotalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	public AppLockPatternTotalView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setupView();
	}

	/**
	 * An empty argument is ignored, so the view stays in setting mode.
	 */
	public void setValidatePassWord(String validatePassword) {
		if (!TextUtils.isEmpty(validatePassword)) {
			this.validatePassword = validatePassword;
			this.settingMode = false;
		}
	}

	public void setListener(PasswordListener l) {
		listener = l;
	}

	public void setupView() {
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_app_lock_pattern, this, true);
		patternView = (AppLockPatternView) findViewById(R.id.lockSettingView);
		tipsView = (TextView) findViewById(R.id.tv_tips);
		tipsView.setTextColor(Color.WHITE);
		patternView.setOnPatternListener(patternCallback);

		// The grid is a square, 240dp on a side by default and 300dp when the screen width is over
		// 720 and AppUtils.isWithoutMenuKey returns false.
		int screenWidth = TCommUtil.dip2px(getContext(), 240);

		if (TCommUtil.screenWidth(getContext()) > 720
				&& (!AppUtils.isWithoutMenuKey(getContext()))) {
			screenWidth = TCommUtil.dip2px(getContext(), 300);
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenWidth, screenWidth);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.bottomMargin = TCommUtil.dip2px(getContext(), 20);
		patternView.setLayoutParams(layoutParams);
		if (patternView != null) {
			// Haptic feedback follows the ApplockPasswordVibrate preference and defaults to on
			// when it is unset.
			boolean isApplockPasswordVibrate = PrefsHelper.getBoolean2(
					"ApplockPasswordVibrate", true);
			patternView.setTactileFeedbackEnabled(isApplockPasswordVibrate);
		}
	}

	/**
	 * 获取密码加密因子
	 */
	private String getPasswordKey() {
		return LockerKeyStore.getApiValue("PASSWORD_KEY");
	}

	private Callback patternCallback = new Callback() {

		@Override
		public void onPatternCleared() {

		}

		@Override
		public void onPatternCellAdded(List<PatternCell> list) {

		}

		@Override
		public void onPatternStart() {
		}

		@Override
		public void onPatternDetected(List<PatternCell> list) {

			if (settingMode) {

				// Tip texts in this callback are set only when a listener is attached, so without
				// one the user sees no feedback.
				if (list.size() < 4) {
					if (listener != null) {
						tipsView.setText(getResources().getString(
								R.string.least_four));
					}
				} else {
					if (drawStage == 0) {
						firstPattern = patternToString(list);
						if (listener != null) {
							tipsView.setText(getResources().getString(
									R.string.again_draw));
						}
						drawStage++;
					} else if (drawStage == 1) {
						// A mismatch keeps stage 1 and the first pattern, so the user only has to
						// redraw the confirmation and does not restart.
						if (firstPattern.equals(patternToString(list))) {
							if (listener != null) {
								tipsView.setText(getResources().getString(
										R.string.draw_password_success));
							}
							drawStage = 0;
							if (listener != null) {
								String patternString = patternToString(list);

								String _password = EncryptUtils.encryptDES(
										getPasswordKey(), patternString);

								// Spaces and newlines are stripped so the saved string matches the
								// form that isPasswordValid produces for comparison.
								String password = _password.replace(" ", "")
										.replace("\n", "");
								listener.onPasswordSaved(password);
							}
						} else {
							if (listener != null) {
								tipsView.setText(getResources().getString(
										R.string.diff_again_draw));
							}
							drawStage = 1;
						}
					}
				}
			} else {

				if (isPasswordValid(patternToString(list))) {
					failCount = 0;
					if (listener != null) {
						listener.onVerifyResult(true);
					}
				} else {

					failCount++;
					if (listener != null) {
						tipsView.setText(getResources().getString(
								R.string.draw_password_unsuccess));
					}

					if (listener != null) {
						listener.onVerifyResult(false);

						// Fires on the third consecutive failure, then resets, so the next alert
						// comes after three more failures. Counting also happens only while a
						// listener is set.
						if (failCount >= 3) {
							listener.onTooManyFailures();
							failCount = 0;
						}
					}

				}
			}

			// Runs for every detected pattern, in both modes, so each attempt starts from an empty
			// grid.
			patternView.clearPattern();
		}
	};

	/**
	 * Encodes each cell as row*3+column on a three-column grid and appends the digits in drawing
	 * order. For example, cells (0,0), (1,1) and (2,2) give "048"; a null list gives "".
	 */
	public static String patternToString(List<PatternCell> pattern) {

		if (pattern == null) {
			return "";
		}
		final int patternLength = pattern.size();

		StringBuilder res = new StringBuilder(patternLength);
		for (int i = 0; i < patternLength; i++) {
			final PatternCell cell = pattern.get(i);
			int row = cell.getRow() * 3;
			res.append(cell.getColumn() + row);
		}
		return res.toString();
	}

	/**
	 * Encrypts the candidate with the same key and whitespace stripping as the save path, then
	 * compares the result as a string; an empty stored value or an empty input always fails.
	 */
	private boolean isPasswordValid(String passwordHash) {
		if (TextUtils.isEmpty(validatePassword)
				|| TextUtils.isEmpty(passwordHash)) {
			return false;
		}

		// 对pattern加密
		String _password = EncryptUtils.encryptDES(getPasswordKey(),
				passwordHash);
		String password = _password.replace(" ", "").replace("\n", "");

		return password.equals(validatePassword);
	}

	public void setStyleByThemeId(int themeId) {
		if (patternView != null) {
			patternView.setPatternStyleByThemeId(themeId);
		}
	}

	public void setTipsColorByThemeId(int themeId) {

		AppLockPatternThemeInfo patternThemeInfo = ThemeManager.getInstance()
				.findPatternTheme(themeId);
		// An unknown id keeps the default tip colour, as the pattern keeps its default look.
		if (patternThemeInfo == null) {
			return;
		}
		// A zero colour keeps the current tip colour, which is white from setupView.
		int tipTextColor = patternThemeInfo.numberInfo.tipTextColor;
		if (tipTextColor != 0) {
			tipsView.setTextColor(tipTextColor);
		}

	}

	public interface PasswordListener {
		public void onPasswordSaved(String password);

		public void onTooManyFailures();

		public void onVerifyResult(boolean isOk);
	}

	/**
	 * Returns setting mode to the first-drawing stage and drops any half-entered first pattern.
	 */
	public void resetDrawing() {
		drawStage = 0;
		firstPattern = "";
		tipsView.setText(R.string.reset_passcode);
	}

}
