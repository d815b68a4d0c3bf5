/*
 * Full-screen screen that either sets a new lock password or checks the current one. Style id 2
 * chooses a pattern view and every other id a number pad, taken from the "PASSWORD_STYLE_ID" and
 * "PASSWORD_VALIDATEMODE" extras that launch() packs. In validate mode the view gets the stored
 * currentPassword, and a correct entry returns RESULT_OK. In set mode the entered password and
 * style id are saved, a passwordStyleUseAction broadcast is sent and RESULT_OK is returned.
 * Callers read the outcome through startActivityForResult with their own request code.
 */
package com.brinedor.locker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.custom.PasswordThemeManager;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.theme.views.model.ThemeNumberViewInfo;
import com.brinedor.locker.views.lockpatterns.LockNumberView;
import com.brinedor.locker.views.lockpatterns.LockPatternTotalView;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;

public class PasswordDetailActivity extends FullscreenActivity {
    private Context context;
    /**
     * Also written to prefs as currentPasswordMode when a password is set.
     */
    private int styleId;

    private FrameLayout contentFrame;
    private LockNumberView numberView;
    private LockPatternTotalView patternView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_password_detail);
        WallPaperBlurView wallPaperBlurView = (WallPaperBlurView) findViewById(R.id.blur_bg);
        wallPaperBlurView.refreshBlur();

        contentFrame = (FrameLayout) findViewById(R.id.fra_content);
        this.context = this;

        // Expects the extras bundle packed by launch().
        Bundle bundle = getIntent().getExtras();
        styleId = bundle.getInt("PASSWORD_STYLE_ID");
        boolean isValidateMode = bundle.getBoolean("PASSWORD_VALIDATEMODE");


        // style 2 is the pattern password, every other style uses the number pad
        if (styleId == 2) {
            initPatternPassword(isValidateMode);
        } else {
            initNumberPassword(isValidateMode);
        }

    }

    public static void launch(Activity activity, int styleId, boolean isvalidate, int requestCode) {
        Intent intent = new Intent(activity, PasswordDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PASSWORD_STYLE_ID", styleId);
        bundle.putBoolean("PASSWORD_VALIDATEMODE", isvalidate);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);

        // Runs right after starting this screen, for every style and mode.
        LockerService.refreshLockView();
    }

    private void initNumberPassword(boolean isValidateMode) {
        numberView = new LockNumberView(context);
        ThemeInfo themeInfo = ThemeManager.getInstance().getCurrentTheme();
        // Styles above 2 take their number-pad look from PasswordThemeManager; styles below 2 use
        // the current theme's numberInfo.
        if (styleId > 2) {
            ThemeNumberViewInfo numberViewInfo = PasswordThemeManager.getInstance().getNumberViewInfoByStyle(styleId);
            numberView.setThemeNumberInfo(numberViewInfo);
        } else {
            numberView.setThemeNumberInfo(themeInfo.numberInfo);
        }
        numberView.setClickable(true);
        // The foreground mask color always comes from the current theme, whatever the style.
        numberView.setForegroundMaskColor(themeInfo.foreMaskColor);

        contentFrame.addView(numberView);
        if (isValidateMode) {
            // An empty string is used when no password has been stored.
            String currentPwd = PrefsHelper.getString2(AppConstants.currentPassword, "");
            numberView.setValidatePassWord(currentPwd);
            numberView.getTitleView().setText(getResources().getString(R.string.present_password));
        }

        numberView.setListener(new LockNumberView.NumberViewListener() {

            @Override
            public void onPasswordChecked(boolean isSuccess) {
                Log.v("PasswordDetailActivity", "PasswordDetailActivity  isValidateSuccess isSuccess:" + isSuccess);
                if (isSuccess) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.hold, R.anim.fade_out);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    overridePendingTransition(R.anim.hold, R.anim.fade_out);
                }
            }

            @Override
            public void onPasswordSet(String pwd) {
                Log.v("PasswordDetailActivity", "PasswordDetailActivity isSetPassWordFinished");
                // The password and its style are stored together so the lock screen knows which
                // input to show.
                PrefsHelper.putString(AppConstants.currentPassword, pwd);
                PrefsHelper.putInt(AppConstants.currentPasswordMode, styleId);
                Toast.makeText(context, getResources().getString(R.string.set_number_password_success), Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
                Intent intent = new Intent();
                intent.setAction(AppConstants.passwordStyleUseAction);
                // Sent through the application context after RESULT_OK is set and before
                // finishing.
                LockerApplication.getAppContext().sendBroadcast(intent);
                finish();
                overridePendingTransition(R.anim.hold, R.anim.fade_out);
            }

            @Override
            public void onCancel() {
                setResult(Activity.RESULT_CANCELED);
                // finish() via onBackPressed keeps the RESULT_CANCELED just set.
                onBackPressed();
            }
        });
    }

    private void initPatternPassword(boolean isValidateMode) {
        patternView = new LockPatternTotalView(context);
        contentFrame.addView(patternView);
        patternView.setClickable(true);
        if (isValidateMode) {
            String currentPwd = PrefsHelper.getString2(AppConstants.currentPassword, "");
            patternView.setValidatePassWord(currentPwd);
            patternView.getmTipsView().setText(getResources().getString(R.string.present_password));
        }

        patternView.setListener(new LockPatternTotalView.PatternTotalListener() {

            @Override
            public void onPasswordChecked(boolean isSuccess) {
                Log.v("PasswordDetailActivity", "PasswordDetailActivity  isValidateSuccess isSuccess:" + isSuccess);
                if (isSuccess) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.hold, R.anim.fade_out);
                } else {
                    // Failure keeps the screen open, as in the number view, so the pattern can be
                    // redrawn.
                    setResult(Activity.RESULT_CANCELED);
                }
            }

            @Override
            public void onPasswordSet(String pwd) {
                Log.v("PasswordDetailActivity", "PasswordDetailActivity isSetPassWordFinished");
                PrefsHelper.putString(AppConstants.currentPassword, pwd);
                PrefsHelper.putInt(AppConstants.currentPasswordMode, styleId);
                Toast.makeText(context, getResources().getString(R.string.set_pattern_password_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(AppConstants.passwordStyleUseAction);
                LockerApplication.getAppContext().sendBroadcast(intent);
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.hold, R.anim.fade_out);
            }

            @Override
            public void onBack() {
                setResult(Activity.RESULT_CANCELED);
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called; finish() returns whatever result was last set, which is
        // RESULT_CANCELED when none was.
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }
}
