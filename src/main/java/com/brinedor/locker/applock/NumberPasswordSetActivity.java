/*
 * Lets the user set or verify an app-lock password as either a number keypad or a pattern, chosen
 * by the extras that start() packs. onCreate reads those extras and looks up the matching theme in
 * ThemeManager. It then builds the keypad or pattern view inside contentFrame, paints the
 * background, and wires the menu and cancel taps. Listener callbacks from the view store the
 * password, its type and its theme id in PrefsHelper, then either open AppLockSettingActivity or
 * return a result. A lockout countdown runs through timer and handler, and a persisted openTimer
 * flag lets it resume when the screen is reopened.
 */
package com.brinedor.locker.applock;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.BlurUtils;
import com.brinedor.locker.Utils.LogUtils;
import com.brinedor.locker.Utils.TypefaceLoader;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.applock.view.AppLockNumberTotalView;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.LockTimerHelper;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.lockeryqnn.R;

import java.util.Timer;

public class NumberPasswordSetActivity extends FullscreenActivity {

    private RelativeLayout titleBar;
    private FrameLayout contentFrame;
    private TextView tipText;

    /**
     * Created only for style 0; stays null for the pattern style.
     */
    private AppLockNumberTotalView numberTotalView;
    /**
     * Assigned only when the pattern style runs in validate mode, so handler null-checks it before
     * use.
     */
    private AppLockPatternTotalView patternTotalView;
    /**
     * Null until startTimer runs; onDestroy checks for null before cancelling.
     */
    private Timer timer;
    /**
     * Replaced by the extra in onCreate, where Bundle.getInt returns 0 if the key is absent;
     * loadBlurredBackground acts only on ids 0 and 1.
     */
    private int showThemeId = -1;
    private boolean fromAssets = false;
    private boolean isGoHome = false;
    /**
     * Copied from the theme, defaulting to 0 when no theme is found, and passed to
     * setNumThemeWallpaper in set mode.
     */
    private int fromType = 0;

    /**
     * True verifies the stored password; false records a new one.
     */
    private boolean validateMode = false;


    private Context context;
    /**
     * 0 builds the number keypad and 1 the pattern view; for 2 or any other value no input view is
     * added.
     */
    private int passwordStyleId;
    private AppLockNumThemeInfo numberThemeInfo = null;
    private AppLockPatternThemeInfo patternThemeInfo = null;
    private ImageView bgImage;
    private LinearLayout forgetPasswordLayout;
    private LinearLayout menuLayout;
    private ImageView menuImage;

    private RelativeLayout rootLayout;
    /**
     * Tracks whether menuLayout is expanded so the menu icon can toggle it.
     */
    boolean menuOpen = false;
    /**
     * 0 means the theme gives no solid colour, so a wallpaper is shown instead.
     */
    private int colorBg = 0;
    /**
     * 0 means no foreground mask is drawn.
     */
    private int foreMaskColor = 0;
    private ImageView cancelIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_applock_password_set);

        AppLockCommWallpaperView blurBg = (AppLockCommWallpaperView) findViewById(R.id.blur_bg);

        bgImage = (ImageView) findViewById(R.id.img_bg);

        contentFrame = (FrameLayout) findViewById(R.id.fra_content);
        cancelIcon = (ImageView) findViewById(R.id.iv_cancle);
        tipText = (TextView) findViewById(R.id.information_prompt);

        context = this;

        // getExtras is dereferenced directly, so the activity must be launched with extras, as
        // start() always supplies them.
        Bundle mBundle = getIntent().getExtras();
        passwordStyleId = mBundle.getInt("PASSWORD_STYLE_ID");

        LogUtils.logInfo("AppLockPasswordDetailsActivity", "passwordStyleId:" + passwordStyleId);

        showThemeId = mBundle.getInt("PASSWORD_SHOW_THEME_ID");

        fromAssets = mBundle.getBoolean("FROM_ASSETS");

        isGoHome = mBundle.getBoolean("IS_GO_HOME");

        validateMode = mBundle.getBoolean("PASSWORD_VALIDATEMODE");

        // If the theme lookup returns null, colorBg, foreMaskColor and fromType keep their 0
        // defaults and the view uses its own styling.
        if (passwordStyleId == 1) {
            patternThemeInfo = ThemeManager.getInstance().findPatternTheme(showThemeId);
            if (patternThemeInfo != null) {
                fromType = patternThemeInfo.fromType;
                colorBg = patternThemeInfo.colorbg;
                foreMaskColor = patternThemeInfo.foreMaskColor;
            }
            setupPatternView(this.validateMode);
        } else if (passwordStyleId == 0) {
            numberThemeInfo = ThemeManager.getInstance().findNumberTheme(showThemeId);
            if (numberThemeInfo != null) {
                fromType = numberThemeInfo.fromType;
                colorBg = numberThemeInfo.colorbg;
                foreMaskColor = numberThemeInfo.foreMaskColor;
            }
            setupNumberView(this.validateMode);
        } else if (passwordStyleId == 2) {

        }


        // A solid theme colour takes priority in both modes. Without one, validate mode calls
        // showCurrentWallpaper, while set mode previews the chosen theme's wallpaper by id and
        // fromType.
        if (this.validateMode) {
            if (colorBg != 0) {
                blurBg.setBgColor(colorBg);
            } else {
                blurBg.showCurrentWallpaper();
            }
        } else {
            if (colorBg != 0) {
                blurBg.setBgColor(colorBg);
            } else {
                blurBg.setNumThemeWallpaper(showThemeId, fromType);
            }
        }
        // Applied after the background call so the mask sits over whichever background was chosen.
        if (foreMaskColor != 0) {
            blurBg.addForeMask(foreMaskColor);
        }

        // initViews has to run before bindClickListeners, which attaches listeners to the views it
        // looks up; it also sets the prompt text after setup* has set the colour and font.
        initViews();
        bindClickListeners();


        loadBlurredBackground();


        // The flag is stored in preferences, so a lockout countdown still running when the screen
        // last closed resumes on reopening.
        if (PrefsHelper.getBoolean2(AppConstants.openTimer, false)) {
            startTimer();
        }
    }

    /**
     * Blurs the icon_locker drawable with radius 50 and shows it, greatly enlarged, behind the
     * content. The work is posted to bgImage so it runs on the UI thread after the layout pass has
     * set the view's layout params.
     */
    public void loadBlurredBackground() {

        if (showThemeId == 0 || showThemeId == 1) {
            bgImage.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_locker);
                        if (bitmap != null) {
                            Bitmap blurButmap = BlurUtils.blur(NumberPasswordSetActivity.this, bitmap, 50);
                            if (blurButmap != null) {
                                int width = TCommUtil.screenWidth(NumberPasswordSetActivity.this);
                                int height = TCommUtil.screenHeight(NumberPasswordSetActivity.this);

                                // Width plus both offsets equals 3 × height, so the view becomes a
                                // square three screen heights on a side, centred on the screen.
                                // For example, 1080×1920 gives an offset of 2880 − 540 = 2340, and
                                // 1080 + 2·2340 = 5760 = 3·1920.
                                int leftRightOffset = (int) (1.5 * height - 0.5 * width);

                                RelativeLayout.LayoutParams bgParam = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
                                bgParam.leftMargin = -leftRightOffset;
                                bgParam.rightMargin = -leftRightOffset;
                                bgParam.topMargin = -height;
                                bgParam.bottomMargin = -height;

                                bgImage.setLayoutParams(bgParam);
                                bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                bgImage.setImageBitmap(blurButmap);
                                bgImage.setVisibility(View.VISIBLE);

                            }

                        }
                    } catch (Exception e) {
                        // Any failure is only printed; bgImage is not set visible, so the
                        // background stays as it was.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void initViews() {


        forgetPasswordLayout = (LinearLayout) findViewById(R.id.lin_forget_password);
        menuLayout = (LinearLayout) findViewById(R.id.lin_menu);
        rootLayout = (RelativeLayout) findViewById(R.id.ly_root);
        menuImage = (ImageView) findViewById(R.id.img_menu);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        // The menu icon is hidden in both modes, and the title bar appears only when verifying.
        // The pattern style leaves tipText blank because the pattern view shows prompts in its own
        // tipsView.
        if (!this.validateMode) {
            menuImage.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            if (passwordStyleId == 1) {
                tipText.setText("");
            } else {
                tipText.setText(R.string.enter_password);
            }
        } else {
            menuImage.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            if (passwordStyleId == 1) {
                tipText.setText("");
            } else {
                tipText.setText(R.string.present_password);
            }
        }

    }

    private void bindClickListeners() {

        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the menu open or closed and records the new state for the next tap.
                if (menuOpen) {
                    animateMenu(false, menuLayout);
                    menuOpen = false;
                } else {
                    animateMenu(true, menuLayout);
                    menuOpen = true;
                }
            }
        });

        // Any tap on the root collapses the menu and runs the closing animation whatever the
        // current state.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateMenu(false, menuLayout);
                menuOpen = false;
            }
        });

        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reuses onBackPressed, so it also navigates to the settings screen.
                onBackPressed();
            }
        });

    }

    /**
     * Opening makes the view visible, then scales it from 0 to 1 over 300 ms while moving X from
     * screen width − 90dp to − 160dp and Y from 25dp to 50dp. At 1080 px wide and density 3, X
     * runs 810 → 600. Closing reverses the same path but never sets the view GONE; a scale of 0
     * hides it instead.
     */
    private void animateMenu(boolean visible, View target) {

        try {

            if (visible) {

                target.setVisibility(View.VISIBLE);


                ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0.0f, 1.0f);
                scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleX.setDuration(300);
                scaleX.start();

                ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0.0f, 1.0f);
                scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleY.setDuration(300);
                scaleY.start();


                int screenWidth = AppUtils.getScreenWidth(getApplicationContext());

                ObjectAnimator marginLeft = ObjectAnimator.ofFloat(target, "X",
                        screenWidth - AppUtils.dpToPx(getApplicationContext(), 90.0f), screenWidth - AppUtils.dpToPx(getApplicationContext(), 160.0f));
                marginLeft.setInterpolator(new AccelerateDecelerateInterpolator());
                marginLeft.setDuration(300);
                marginLeft.start();


                ObjectAnimator marginTop = ObjectAnimator.ofFloat(target, "Y",
                        AppUtils.dpToPx(getApplicationContext(), 25.0f), AppUtils.dpToPx(getApplicationContext(), 50.0f));
                marginTop.setInterpolator(new AccelerateDecelerateInterpolator());
                marginTop.setDuration(300);
                marginTop.start();


            } else {
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 0.0f);
                scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleX.setDuration(300);
                scaleX.start();

                ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 0.0f);
                scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleY.setDuration(300);
                scaleY.start();


                int screenWidth = AppUtils.getScreenWidth(getApplicationContext());
                // The closing X and Y animators set no duration, so they use the ObjectAnimator
                // default.
                ObjectAnimator marginLeft = ObjectAnimator.ofFloat(target, "X",
                        screenWidth - AppUtils.dpToPx(getApplicationContext(), 160.0f), screenWidth - AppUtils.dpToPx(getApplicationContext(), 90.0f));
                marginLeft.setInterpolator(new AccelerateDecelerateInterpolator());
                marginLeft.start();


                ObjectAnimator marginTop = ObjectAnimator.ofFloat(target, "Y",
                        AppUtils.dpToPx(getApplicationContext(), 50.0f), AppUtils.dpToPx(getApplicationContext(), 25.0f));
                marginTop.setInterpolator(new AccelerateDecelerateInterpolator());
                marginTop.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The keys written here must match those read in onCreate. Because the activity is started for
     * a result, the pattern path can report RESULT_OK or RESULT_CANCELED under reqCodePassword.
     */
    public static void start(Activity from, int styleId, boolean validateMode, int reqCodePassword, int themeId, boolean fromAsset, boolean isGoHome) {
        Intent mIntent = new Intent(from, NumberPasswordSetActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("PASSWORD_STYLE_ID", styleId);
        mBundle.putInt("PASSWORD_SHOW_THEME_ID", themeId);
        mBundle.putBoolean("PASSWORD_VALIDATEMODE", validateMode);
        mBundle.putBoolean("FROM_ASSETS", fromAsset);
        mBundle.putBoolean("IS_GO_HOME", isGoHome);
        mIntent.putExtras(mBundle);
        from.startActivityForResult(mIntent, reqCodePassword);
        from.overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
    }

    /**
     * A new Timer is built on each call because a cancelled java.util.Timer cannot schedule
     * further tasks.
     */
    private void startTimer() {
        timer = new Timer();
        LockTimerHelper.scheduleCountdown(timer, handler);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the stored password type rather than passwordStyleId, so the countdown text
            // goes to the prompt of the password type already saved.
            int passwordType = PrefsHelper.getInt2(AppConstants.appLockCurrentPasswordType, -1);
            // msg.what carries the remaining count; any positive value is formatted into
            // after_to_enter. Zero or below ends the lockout.
            if (msg.what > 0) {
                String showString = String.format(getResources().getString(R.string.after_to_enter), String.valueOf(msg.what));
                if (passwordType == 1) {
                    if (patternTotalView != null) {
                        patternTotalView.tipsView.setText(showString);
                    }
                } else {
                    tipText.setText(showString);
                }
            } else {
                if (passwordType == 1) {
                    if (patternTotalView != null) {
                        patternTotalView.tipsView.setText(getResources().getString(R.string.draw_password));
                    }
                } else {
                    tipText.setText(getResources().getString(R.string.present_password));
                }
                // Clears the persisted flag before stopping, so onCreate will not restart the
                // countdown next time.
                PrefsHelper.putBoolean(AppConstants.openTimer, false);
                stopTimer();
            }
        }
    };

    private void stopTimer() {
        // Reached only from handler messages, which arrive only after startTimer has created
        // timer.
        timer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further messages after the activity is gone; the openTimer flag stays set, so a
        // reopened screen resumes the countdown.
        if (timer != null) {
            timer.cancel();
        }
    }


    private void setupNumberView(boolean validatePassword) {
        numberTotalView = new AppLockNumberTotalView(context);
        // The tip text colour and light typeface are applied only when the theme carries
        // numberInfo.
        if (numberThemeInfo != null && numberThemeInfo.numberInfo != null) {
            tipText.setTextColor(numberThemeInfo.numberInfo.tipTextColor);
            tipText.setTypeface(TypefaceLoader.getLightTypeface(this));
        }

        if (numberThemeInfo != null) {
            numberTotalView.setThemeNumberInfo(numberThemeInfo.numberInfo);
        }

        numberTotalView.setClickable(true);
        this.contentFrame.addView(numberTotalView);

        // In validate mode the view compares input against the stored password, which is an empty
        // string when none has been saved.
        if (validatePassword) {
            numberTotalView.setValidatePassWord(PrefsHelper.getString2(AppConstants.appLockCurrentPassword, ""));
        }


        numberTotalView.setListener(new AppLockNumberTotalView.Listener() {
            @Override
            public void onPasswordChecked(boolean correctPassword) {

                // A correct entry opens the settings screen and finishes; a wrong one does nothing
                // here, and messages arrive through onMessage instead.
                if (correctPassword) {

                    startActivity(new Intent(NumberPasswordSetActivity.this, AppLockSettingActivity.class));
                    finish();
                    overridePendingTransition(R.anim.hold, R.anim.fade_out);
                }

            }

            @Override
            public void onPasswordSaved(String newPassword) {
                // Saves the password, style and theme id together; numberThemeInfo.themeId is
                // dereferenced, so this path requires that a number theme was found.
                PrefsHelper.putString(AppConstants.appLockCurrentPassword, newPassword);
                PrefsHelper.putInt(AppConstants.appLockCurrentPasswordType, passwordStyleId);
                PrefsHelper.putInt(AppConstants.appLockCurrentPasswordId, numberThemeInfo.themeId);
                Toast.makeText(context, getResources().getString(R.string.set_number_password_success), Toast.LENGTH_SHORT).show();

                startActivity(new Intent(NumberPasswordSetActivity.this, AppLockSettingActivity.class));
                finish();
                overridePendingTransition(R.anim.hold, R.anim.fade_out);
            }

            @Override
            public void onMessage(String message) {
                // Empty messages are ignored so the current prompt remains visible.
                if (!TextUtils.isEmpty(message)) {
                    tipText.setText(message);
                }
            }

            @Override
            public void onTooManyFailures() {
                // Starts a lockout: persists the flag, resets the shared countdown through
                // LockTimerHelper, then begins delivering ticks to handler.
                PrefsHelper.putBoolean(AppConstants.openTimer, true);
                LockTimerHelper.resetCountdown();
                startTimer();
            }
        });

    }


    private void setupPatternView(boolean validatePassword) {


        // Only validate mode builds the pattern view; set mode hands drawing off to
        // PatternThemeDrawActivity below.
        if (validatePassword) {
            patternTotalView = new AppLockPatternTotalView(context);
            patternTotalView.setStyleByThemeId(showThemeId);
            patternTotalView.setTipsColorByThemeId(showThemeId);

            this.contentFrame.addView(patternTotalView);

            patternTotalView.setClickable(true);

            if (validatePassword) {
                patternTotalView.setValidatePassWord(PrefsHelper.getString2(AppConstants.appLockCurrentPassword, ""));
            }

            if (patternThemeInfo != null && patternThemeInfo.numberInfo != null) {
                tipText.setTextColor(patternThemeInfo.numberInfo.tipTextColor);
                tipText.setTypeface(TypefaceLoader.getLightTypeface(this));
            }

            patternTotalView.setListener(new AppLockPatternTotalView.PasswordListener() {
                @Override
                public void onVerifyResult(boolean result) {
                    // Success returns RESULT_OK to the caller and closes. Failure records
                    // RESULT_CANCELED and leaves the screen open for another attempt.
                    if (result) {
                        NumberPasswordSetActivity.this.setResult(Activity.RESULT_OK);
                        finish();
                        overridePendingTransition(R.anim.hold, R.anim.fade_out);
                    } else {
                        NumberPasswordSetActivity.this.setResult(Activity.RESULT_CANCELED);
                    }
                }

                @Override
                public void onPasswordSaved(String newPassword) {
                    // Compares against the stored theme id before it is overwritten below, so the
                    // usePasswordThemeDone broadcast goes out only when the pattern theme actually
                    // changes.
                    if (PrefsHelper.getInt2(AppConstants.appLockCurrentPasswordId, -1) != patternThemeInfo.themeId) {
                        Intent intent = new Intent();
                        intent.setAction(AppConstants.usePasswordThemeDone);
                        sendBroadcast(intent);
                    }

                    PrefsHelper.putString(AppConstants.appLockCurrentPassword, newPassword);
                    PrefsHelper.putInt(AppConstants.appLockCurrentPasswordType, passwordStyleId);
                    PrefsHelper.putInt(AppConstants.appLockCurrentPasswordId, patternThemeInfo.themeId);
                    Toast.makeText(context, getResources().getString(R.string.set_pattern_password_success), Toast.LENGTH_SHORT).show();

                    NumberPasswordSetActivity.this.setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.hold, R.anim.fade_out);


                }

                @Override
                public void onTooManyFailures() {
                    PrefsHelper.putBoolean(AppConstants.openTimer, true);
                    LockTimerHelper.resetCountdown();
                    startTimer();
                }
            });
        } else {


            // Forwards the pattern theme with style 1, set mode and request code 1, passing
            // fromType == 1 as the asset flag. This needs patternThemeInfo to be non-null, and the
            // activity finishes right after the launch.
            PatternThemeDrawActivity.startPatternDraw(NumberPasswordSetActivity.this, 1, false, 1, patternThemeInfo.themeId, patternThemeInfo.fromType == 1);
            finish();

        }


    }

    @Override
    public void onBackPressed() {
        // Back always opens the settings screen and finishes, rather than returning to whichever
        // activity launched this one.
        startActivity(new Intent(NumberPasswordSetActivity.this, AppLockSettingActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
