/*
 * Shows a lock screen that asks for the stored app-lock password, as a pattern or as a number pad,
 * and opens ApplockActivity when it is entered correctly. onCreate reads the stored password type
 * and theme id from PrefsHelper, builds the matching entry view into contentFrame, paints the
 * background from the theme colour or the wallpaper, and may request an ad. Ad readiness arrives
 * later as LockEvents on the EventBus; onMessageEvent decides which ad to show, and adjustAdLayout
 * resizes it after a 500 ms delay. Too many wrong entries set the openTimer preference and start a
 * countdown that reports through timerHandler. Because the flag is stored, a later instance
 * resumes the lockout until the count reaches zero.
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.brinedor.adbuttonlib.THomewallView;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.BlurUtils;
import com.brinedor.locker.Utils.LogUtils;
import com.brinedor.locker.Utils.TypefaceLoader;
import com.brinedor.locker.ads.EventLogger;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.applock.model.LockEvent;
import com.brinedor.locker.applock.view.Ad2WithViewpagerView;
import com.brinedor.locker.applock.view.AppLockNumberTotalView;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.LockTimerHelper;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.lockeryqnn.R;

import java.util.HashMap;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends FullscreenActivity, and its fields are shared between onCreate, the EventBus handler,
 * the delayed layout runnables and the password listeners, all of which run on the main thread.
 */
public class MainToAppLockPasswordActivity extends FullscreenActivity {

    private ImageView menuImage;
    /**
     * Stays -1 until onCreate reads the stored id; ids 0 and 1 make loadBackground replace the
     * theme background with the blurred default image.
     */
    private int themeId = -1;

    private ImageView bgImage;
    private AppLockCommWallpaperView blurBg;
    private FrameLayout contentFrame;
    private FrameLayout adFrame;
    private TextView promptText;
    private LinearLayout forgetPasswordLayout;
    private boolean unusedFlag = false;
    private boolean fromHome = false;  //是否用户从home按下
    THomewallView homewallView;
    /**
     * Copied from whichever theme is loaded; with no theme it keeps 0.
     */
    private int themeFromType =0;
    /**
     * onCreate sets this before any view is built, and it decides both the title bar visibility
     * and whether the entry view is handed the stored password to check.
     */
    private boolean hasTitleBar = false;
    private AppLockNumThemeInfo numberTheme = null;
    private AppLockPatternThemeInfo patternTheme = null;
    private Context context;
    /**
     * 1 builds the pattern view, 0 builds the number pad, and 2 builds nothing; the stored type
     * defaults to 1 when none is saved.
     */
    private int passwordStyle;
    private RelativeLayout rootLayout;
    private LinearLayout menuLayout;
    private RelativeLayout titleBar;
    private AppLockNumberTotalView numberView;
    private AppLockPatternTotalView patternView;
    /**
     * 0 means the theme gave no colour, so the current wallpaper is shown instead.
     */
    private int colorBg=0;
    Ad2WithViewpagerView adView;
    /**
     * Tracks whether the menu is open, so that the menu button alternates between opening and
     * closing it.
     */
    boolean menuOpen = false;
    /**
     * 0 means no mask is drawn over the background.
     */
    private int foreMaskColor=0;
    boolean unusedFlag2 = false;

    /**
     * Replaced on each startTimer call; onDestroy cancels whichever one is current.
     */
    private Timer timer;
    /**
     * Set once a local or server ad has been shown, which stops later ad events from showing
     * another.
     */
    private boolean adShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_to_applock_password);

        // Every Throwable from registration is swallowed, so the screen still opens without
        // receiving ad events.
        try {
            EventBus.getDefault().register(this);
        }catch (Throwable e){

        }


        blurBg = (AppLockCommWallpaperView)findViewById(R.id.blur_bg);
        bgImage =(ImageView)findViewById(R.id.img_bg);
        contentFrame = (FrameLayout)findViewById(R.id.fra_content);
        promptText = (TextView)findViewById(R.id.information_prompt);
        homewallView = (THomewallView)findViewById(R.id.thome_wall_view);
        homewallView.setAdPosition(2);
        adFrame=(FrameLayout)findViewById(R.id.fra_ad);


        context = this;

        // With no stored type this defaults to 1, so the pattern view is built.
        passwordStyle = PrefsHelper.getInt2(AppConstants.appLockCurrentPasswordType, 1);

        // A default of 0 also selects the default blurred background in loadBackground.
        themeId = PrefsHelper.getInt2(AppConstants.appLockCurrentPasswordId,0);

        LogUtils.logInfo("AppLockPasswordDetailsActivity","passwordStyle:"+passwordStyle+"//showThemeId:"+themeId);

        // This is fixed to true, so the pattern path builds its view here and both entry views
        // receive the stored password to validate against.
        hasTitleBar = true;
        if(passwordStyle ==1)
        {
            // This may be null for an unknown id; colorBg and foreMaskColor then stay 0, and the
            // wallpaper is shown without a mask.
            patternTheme = ThemeManager.getInstance().findPatternTheme(themeId);
            if (patternTheme!=null) {
                themeFromType = patternTheme.fromType;

                colorBg = patternTheme.colorbg;
                foreMaskColor = patternTheme.foreMaskColor;
            }


            initPatternPassword(hasTitleBar);
        }else if(passwordStyle ==0)
        {
            numberTheme = ThemeManager.getInstance().findNumberTheme(themeId);
            // An unknown id falls back to the built-in number theme, so the pad still has keys.
            if (numberTheme == null) {
                numberTheme = ThemeManager.getInstance().findNumberTheme(1);
            }

            if (numberTheme != null) {
                themeFromType = numberTheme.fromType;

                colorBg = numberTheme.colorbg;
                foreMaskColor=  numberTheme.foreMaskColor;

            }

            themeFromType =numberTheme.fromType;

            initNumberPassword(hasTitleBar);
        }else if(passwordStyle==2)
        {

        }


        // A theme colour takes precedence over the wallpaper; only a zero colour falls back to
        // showCurrentWallpaper.
        if (hasTitleBar) {
            if (colorBg != 0) {
                blurBg.setBgColor(colorBg);
            }
            else {
                blurBg.showCurrentWallpaper();
            }
        }


       // The mask is added after the base colour or wallpaper is set, so it is drawn over them.
       if (foreMaskColor!=0) {
           blurBg.addForeMask(foreMaskColor);
       }

        initViews();
        setListeners();

        // For theme ids 0 and 1 this later hides blurBg, which overrides the colour, wallpaper and
        // mask chosen above.
        this.loadBackground();

        // The stored flag lets a lockout begun in an earlier instance continue counting down here.
        if(PrefsHelper.getBoolean2(AppConstants.openTimer,false)){
            startTimer();
        }

        // Ads are requested only while a network connection exists; otherwise adView stays null
        // and onMessageEvent ignores ready events for it.
        if (TCommUtil.checkNetWorkConnection(this)) {
            adView = new Ad2WithViewpagerView(this);
            adView.requestAds();
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LockEvent event){

        if (!TextUtils.isEmpty(event.tag) && event.tag.equalsIgnoreCase("Ad2WithViewpagerView")) {

            if(event.type == 0)
            {
                 if (!adShown) {
                    if (adView != null) {
                        // adAttached makes sure adView is attached only once, but the delayed
                        // layout pass below is still scheduled on every type 0 event until an ad
                        // is marked shown.
                        if (!adAttached) {
                            adAttached = true;

                            homewallView.showAd2View(adView);
                        }

                        // The 500 ms delay gives adFrame time to be laid out before adjustAdLayout
                        // reads its height.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                adjustAdLayout( false );


                            }

                        },500 +0);
                    }
                }

                return;
            }
        }


        if (!TextUtils.isEmpty(event.tag) && event.tag.equalsIgnoreCase("LockViewAd_FB")) {
            if (event.type == 3) {

                // A local ad is shown only when neither a local, server nor view-pager ad has been
                // shown yet.
                if (!adShown && !adAttached) {
                    adShown = true;

                    homewallView.showLocalAd();

                    // The resize runs only while homewallView is still hidden; adjustAdLayout ends
                    // by making it visible.
                    if (homewallView.getVisibility() != View.VISIBLE) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                adjustAdLayout( true );
                            }

                        },500 + 0);
                    }

                    // Analytics failures are ignored so they cannot stop the ad from showing.
                    try {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("value", "local");
                        FlurryAgent.logEvent("LockWallAdType", map);
                        EventLogger.logEventWithAttributes("LockWallAdType", map);
                    } catch (Throwable e) {

                    }
                }

                return;
            }
        }


        // Handled like type 3, except that homewallView is told through onAdInReterund and the
        // logged value is "server".
        if (!TextUtils.isEmpty(event.tag) && event.tag.equalsIgnoreCase("LockViewAd_FB")) {
            if (event.type == 4) {

                if (!adShown && !adAttached) {
                    adShown=true;
                    homewallView.onAdInReterund(true);
                    if (homewallView.getVisibility() != View.VISIBLE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adjustAdLayout( true );
                            }
                        },500 + 0);

                    }


                    try {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("value", "server");
                        FlurryAgent.logEvent("LockWallAdType", map);
                        EventLogger.logEventWithAttributes("LockWallAdType", map);
                    } catch (Throwable e) {

                    }

                }

                return;
            }
        }
    }

    /**
     * These flags are set once and never reset, so each attach or inner resize happens at most
     * once per activity.
     */
    boolean adAttached = false;
    boolean secondAdLaidOut = false;
    boolean adLayoutDone =false;

    /**
     * Fits the ad into the measured height of adFrame. fbAd widens homewallView to 282dp. A frame
     * shorter than 180dp gets an image of height minus 40dp at a 300:157 ratio. At density 2 with
     * a frame 300px high, prompt_height is 220 and prompt_width is 600*220/314, which is 420. Both
     * inner ad views and homewallView then become 448px wide (28+420) and centred. Errors such as
     * unexpected layout-param types are printed instead of thrown.
     */
    private void adjustAdLayout(boolean fbAd) {
        try {

            if (homewallView!= null && adView != null) {

                int screenwidth = AppUtils.getScreenWidth(this);

                int x = (screenwidth - AppUtils.dpToPx(this, 282)) / 2;


                // This is read after the delayed post, so it reflects the measured frame height.
                int adview_height = adFrame.getHeight();
                if (fbAd) {
                    //设置外层layout; adview跟随

                    FrameLayout.LayoutParams adViewLayout = (FrameLayout.LayoutParams) homewallView.getLayoutParams();

                    adViewLayout.width = AppUtils.dpToPx(this, 282);
                    homewallView.setLayoutParams(adViewLayout);

                }

                // Frames at least 180dp tall keep the ad at its own size and skip all the inner
                // resizing.
                if (adview_height < AppUtils.dpToPx(this, 180)) {
                    //内层
                    int prompt_height = adview_height - AppUtils.dpToPx(this, 40);
                    // Multiplying before dividing keeps integer precision; the reverse order would
                    // truncate 220/314 to 0.
                    int prompt_width = AppUtils.dpToPx(this, 300) * prompt_height / AppUtils.dpToPx(this, 157);

                    // Each inner view is resized only the first time it is non-null, so repeated
                    // calls leave it alone.
                    if (!adLayoutDone && adView.fbAdView != null) {
                        adLayoutDone =true;
                        //设置内层
                        RelativeLayout.LayoutParams adapterImageLayoutParams = (RelativeLayout.LayoutParams) adView.fbAdView.getNativeAdImg().getLayoutParams();

                        adapterImageLayoutParams.height = prompt_height;
                        adapterImageLayoutParams.width = prompt_width;
                        adView.fbAdView.getNativeAdImg().setLayoutParams(adapterImageLayoutParams);

                        FrameLayout.LayoutParams adviewlayout = (FrameLayout.LayoutParams) adView.fbAdView.getLayoutParams();
                        adviewlayout.height = adview_height;
                        adviewlayout.width = AppUtils.dpToPx(this, 14) + prompt_width;
                        adviewlayout.gravity = Gravity.CENTER_HORIZONTAL;
                        adView.fbAdView.setLayoutParams(adviewlayout);
                    }

                    if (!secondAdLaidOut && adView.baiduAdView != null) {
                        secondAdLaidOut =true;
                        //设置内层
                        RelativeLayout.LayoutParams adapterImageLayoutParams = (RelativeLayout.LayoutParams) adView.baiduAdView.getNativeAdImg().getLayoutParams();

                        adapterImageLayoutParams.height = prompt_height;
                        adapterImageLayoutParams.width = prompt_width;
                        adView.baiduAdView.getNativeAdImg().setLayoutParams(adapterImageLayoutParams);

                        FrameLayout.LayoutParams adviewlayout = (FrameLayout.LayoutParams) adView.baiduAdView.getLayoutParams();
                        adviewlayout.height = adview_height;
                        adviewlayout.width = AppUtils.dpToPx(this, 14) + prompt_width;
                        adviewlayout.gravity = Gravity.CENTER_HORIZONTAL;
                        adView.baiduAdView.setLayoutParams(adviewlayout);
                    }

                    //设置外层layout; adview跟随
                    int x1 = (screenwidth - (AppUtils.dpToPx(this, 14) + prompt_width)) / 2;

                    FrameLayout.LayoutParams adViewLayout = (FrameLayout.LayoutParams) homewallView.getLayoutParams();
                    adViewLayout.height = adview_height;
                    // For the view-pager ad only the height changes, and the width set by its own
                    // layout is kept.
                    if (fbAd) {
                        adViewLayout.width = AppUtils.dpToPx(this, 14) + prompt_width;
                    }

                    adViewLayout.gravity = Gravity.CENTER_HORIZONTAL;
                    homewallView.setLayoutParams(adViewLayout);

                }

                // Reached in both branches; this visibility is what onMessageEvent checks before
                // scheduling another resize.
                homewallView.setVisibility(View.VISIBLE);

            }

        } catch ( Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only theme ids 0 and 1 get this background. The work is posted to bgImage so it runs on the
     * main thread once the view can take layout params. It decodes icon_locker, blurs it with
     * radius 50, and stretches bgImage far past the screen with negative margins. CENTER_CROP then
     * shows a magnified centre of the blur.
     */
    public void loadBackground(){
        if (themeId==0||themeId==1) {
            //加载默认背景
            bgImage.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_locker);
                        if (bitmap != null) {

                            // blur may return null, which is checked before use; in that case the
                            // theme background stays visible.
                            bitmap = BlurUtils.blur(MainToAppLockPasswordActivity.this,bitmap,50);

                            if (bitmap != null) {
                                int screenwidth =  TCommUtil.screenWidth(MainToAppLockPasswordActivity.this);
                                int screenheight = TCommUtil.screenHeight(MainToAppLockPasswordActivity.this);
                                int max=0;

                                // On a 1080x1920 screen this is 2880-540=2340, so bgImage becomes
                                // 1080+4680 px wide and three screens (5760 px) tall.
                                max = (int)(screenheight * 1.5 - screenwidth *0.5);

                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
                                layoutParams.leftMargin = -max;
                                layoutParams.rightMargin = -max;

                                layoutParams.topMargin = -screenheight;
                                layoutParams.bottomMargin = -screenheight;

                                bgImage.setLayoutParams(layoutParams);

                                bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                bgImage.setImageBitmap(bitmap);

                                // Hiding blurBg lets this image fully replace the theme colour or
                                // wallpaper set in onCreate.
                                blurBg.setVisibility(View.GONE);
                                bgImage.setVisibility(View.VISIBLE);
                            }

                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Binds the remaining views and sets the prompt. The menu button is hidden in both branches. A
     * pattern leaves promptText blank because the pattern view shows its own tips. A number pad
     * shows enter_password without a title bar and present_password with one.
     */
    private void initViews(  ) {
        forgetPasswordLayout= (LinearLayout)findViewById(R.id.lin_forget_password);
        menuLayout = (LinearLayout)findViewById(R.id.lin_menu);
        rootLayout = (RelativeLayout)findViewById(R.id.ly_root);
        menuImage = (ImageView)findViewById(R.id.img_menu);
        titleBar = (RelativeLayout)findViewById(R.id.title_bar);
        if (!hasTitleBar) {
            menuImage.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            if (passwordStyle==1) {
                promptText.setText("");
            } else {
                promptText.setText(R.string.enter_password);
            }

        } else {
            menuImage.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            if (passwordStyle ==1) {

                promptText.setText("");
            } else {
                promptText.setText(R.string.present_password);
            }
        }
    }

    /**
     * Connects the menu button and the root layout to animateMenu, keeping menuOpen in step with
     * each call.
     */
    private void setListeners() {

       menuImage.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               if (menuOpen) {
                   animateMenu(false,menuLayout);
                   menuOpen= false;

               } else {
                   animateMenu(true,menuLayout);
                   menuOpen = true;

               }
           }
       });

        // Any tap on the root closes the menu and runs the closing animation, whatever the current
        // state.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateMenu(false,menuLayout);
                menuOpen = false;
            }
        });

    }

    /**
     * Starts four animators together. Opening scales from 0 to 1 and moves the view from (screen
     * width-90dp, 25dp) to (width-160dp, 50dp); closing reverses this. The closing X and Y
     * animators rely on ObjectAnimator's default 300 ms duration, so all four still finish
     * together. After closing, the view stays VISIBLE but is scaled to zero.
     */
    private void animateMenu(boolean open, View view) {

        try {
            if (open) {
                view.setVisibility(View.VISIBLE);
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1f);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(300);
                anim.start();

                ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1f);
                anim2.setInterpolator(new AccelerateDecelerateInterpolator());
                anim2.setDuration(300);
                anim2.start();

                int screenwidth = AppUtils.getScreenWidth(getApplicationContext());
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "X", screenwidth - AppUtils.dpToPx(getApplicationContext(), 90), screenwidth - AppUtils.dpToPx(getApplicationContext(), 160));
                anim3.setInterpolator(new AccelerateDecelerateInterpolator());
                anim3.setDuration(300);
                anim3.start();

                ObjectAnimator anim4= ObjectAnimator.ofFloat(view, "Y",  AppUtils.dpToPx(getApplicationContext(), 25),AppUtils.dpToPx(getApplicationContext(), 50));
                anim4.setInterpolator(new AccelerateDecelerateInterpolator());
                anim4.setDuration(300);
                anim4.start();
            } else {


                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.0f);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(300);
                anim.start();

                ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.0f);
                anim2.setInterpolator(new AccelerateDecelerateInterpolator());
                anim2.setDuration(300);
                anim2.start();

                int screenwidth = AppUtils.getScreenWidth(getApplicationContext());
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "X",  screenwidth - AppUtils.dpToPx(getApplicationContext(), 160),screenwidth - AppUtils.dpToPx(getApplicationContext(), 90));
                anim3.setInterpolator(new AccelerateDecelerateInterpolator());

                anim3.start();

                ObjectAnimator anim4= ObjectAnimator.ofFloat(view, "Y",  AppUtils.dpToPx(getApplicationContext(), 50),AppUtils.dpToPx(getApplicationContext(), 25));
                anim4.setInterpolator(new AccelerateDecelerateInterpolator());

                anim4.start();
            }

        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LockTimerHelper schedules the countdown on this Timer and sends each tick to timerHandler.
     */
    private void startTimer() {

        timer = new Timer();
        LockTimerHelper.scheduleCountdown(timer,timerHandler);
    }

    /**
     * Called from timerHandler when the count reaches zero, which ends the lockout.
     */
    private void stopTimer(){
        timer.cancel();
    }

    /**
     * Created during construction on the main thread, so handleMessage can update views directly.
     * msg.what carries the remaining count. A positive value shows after_to_enter filled with that
     * number, for example "5". Zero or less restores the normal prompt, clears openTimer and stops
     * the timer.
     */
    @SuppressLint("HandlerLeak")
    Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This reads the stored type rather than passwordStyle; with no stored type (-1) the
            // text goes to promptText.
            int passwordType = PrefsHelper.getInt2(AppConstants.appLockCurrentPasswordType,-1);
            if(msg.what >0)
            {
                String strTips = String.format(getResources().getString(R.string.after_to_enter),String.valueOf(msg.what));
                if (passwordType==1) {
                    if (patternView!=null) {
                        patternView.tipsView.setText(strTips);

                    }


                } else {
                    promptText.setText(strTips);
                }


            }else{
                if (passwordType==1) {
                    if (patternView!=null) {
                        patternView.tipsView.setText(getResources().getString(R.string.draw_password));
                    }
                } else {
                    promptText.setText(getResources().getString(R.string.present_password));
                }

                // Clearing the flag keeps a later instance from resuming a finished countdown.
                PrefsHelper.putBoolean(AppConstants.openTimer,false);
                stopTimer();

            }
        };
    };

    /**
     * Builds the number pad into contentFrame, applying the theme's tip colour and light typeface
     * when the theme has numberInfo. A correct entry opens ApplockActivity and finishes. A wrong
     * entry only sets RESULT_CANCELED, so the user can try again. Saving stores the new password,
     * and too many failures start the stored lockout.
     */
    private void initNumberPassword(boolean certainHasPassword) {


        numberView = new AppLockNumberTotalView(context);


            if (numberTheme != null) {
                if (numberTheme.numberInfo !=null) {

                    promptText.setTextColor(numberTheme.numberInfo.tipTextColor);

                    promptText.setTypeface(TypefaceLoader.getLightTypeface(this));
                    promptText.setText(R.string.enter_password);
                }
            }
            numberView.setThemeNumberInfo(numberTheme.numberInfo);



        numberView.setClickable(true);
        contentFrame.addView(numberView);

        if (certainHasPassword ) {
            // With no password stored, the pad is given an empty string to validate against.
            numberView.setValidatePassWord(PrefsHelper.getString2(AppConstants.appLockCurrentPassword,""));
        }
        numberView.setListener(new AppLockNumberTotalView.Listener() {
            @Override
            public void onPasswordChecked(boolean isOk) {
                if (isOk) {
                    //密码正确 开启AppLock页面
                    Intent intent = new Intent(MainToAppLockPasswordActivity.this, ApplockActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.hold, R.anim.fade_out);
                } else {
                    setResult(RESULT_CANCELED);
                }
            }

            @Override
            public void onPasswordSaved(String password) {
                // This compares against the stored id before it is overwritten below, so the
                // broadcast goes out only when the saved theme differs from the current one.
                if (PrefsHelper.getInt2(AppConstants.appLockCurrentPasswordId,-1) != numberTheme.themeId) {
                    Intent intent= new Intent();
                    intent.setAction(AppConstants.usePasswordThemeDone);
                    sendBroadcast(intent);
                }

                // The password, type and id are written together so the next onCreate rebuilds the
                // same view and theme.
                PrefsHelper.putString(AppConstants.appLockCurrentPassword, password);
                PrefsHelper.putInt(AppConstants.appLockCurrentPasswordType, passwordStyle);
                PrefsHelper.putInt(AppConstants.appLockCurrentPasswordId, numberTheme.themeId);
                Toast.makeText(context, getResources().getString(R.string.set_number_password_success), Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.hold, R.anim.fade_out);

            }

            @Override
            public void onMessage(String message) {

                // Empty messages are ignored, so the current prompt stays.
                if (!TextUtils.isEmpty(message)) {
                    promptText.setText(message);
                }
            }

            @Override
            public void onTooManyFailures() {
                // The flag is stored before the timer starts, so leaving and reopening the screen
                // still resumes the lockout; resetCountdown restarts the count first.
                PrefsHelper.putBoolean(AppConstants.openTimer,true);
                LockTimerHelper.resetCountdown();
                startTimer();
            }
        });
    }

    /**
     * Works like initNumberPassword for patterns. The pattern view is styled from themeId itself,
     * so it still works when patternTheme is null, while promptText is recoloured only when the
     * theme has numberInfo. The callbacks open ApplockActivity, store a saved pattern or start the
     * stored lockout.
     */
    private void initPatternPassword(boolean certainHasPassword) {

      if (certainHasPassword) {
            patternView = new AppLockPatternTotalView(context);
            patternView.setStyleByThemeId(themeId);
            patternView.setTipsColorByThemeId(themeId);

            contentFrame.addView(patternView);

          patternView.setClickable(true);

          if (certainHasPassword) {
              patternView.setValidatePassWord(PrefsHelper.getString2(AppConstants.appLockCurrentPassword,""));
          }

          if (patternTheme!=null) {
              if (patternTheme.numberInfo!=null){
                  promptText.setTextColor(patternTheme.numberInfo.tipTextColor);
                  promptText.setTypeface(TypefaceLoader.getLightTypeface(this));
              }
          }

            patternView.setListener(new AppLockPatternTotalView.PasswordListener() {
                @Override
                public void onVerifyResult(boolean isOk) {
                    if (isOk) {
                        //密码正确 开启AppLock页面
                        Intent intent = new Intent(MainToAppLockPasswordActivity.this, ApplockActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.hold, R.anim.fade_out);
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                }

                @Override
                public void onPasswordSaved(String password) {
                    if (PrefsHelper.getInt2(AppConstants.appLockCurrentPasswordId,-1) != patternTheme.themeId) {
                        Intent intent= new Intent();
                        intent.setAction(AppConstants.usePasswordThemeDone);
                        sendBroadcast(intent);
                    }
                    PrefsHelper.putString(AppConstants.appLockCurrentPassword, password);
                    PrefsHelper.putInt(AppConstants.appLockCurrentPasswordType, passwordStyle);
                    PrefsHelper.putInt(AppConstants.appLockCurrentPasswordId, patternTheme.themeId);
                    Toast.makeText(context, getResources().getString(R.string.set_pattern_password_success), Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.hold, R.anim.fade_out);


                }

                @Override
                public void onTooManyFailures() {
                    PrefsHelper.putBoolean(AppConstants.openTimer,true);
                    LockTimerHelper.resetCountdown();
                    startTimer();
                }
            });
        }else{
            // Without a stored password, the activity hands off to the pattern drawing screen for
            // the current theme and closes.
            PatternThemeDrawActivity.startPatternDraw(this, 1, false, 1, patternTheme.themeId,patternTheme.fromType == 1);
            finish();
        }
    }


    @Override
    public void onBackPressed() {

        if (fromHome) {
            goHome();
        }
        else {
            finish();
        }
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    /**
     * Clears LockerApplication.showGuide, brings up the launcher in a new task, and finishes; any
     * failure is printed.
     */
    private void goHome() {
        try{
            LockerApplication.showGuide = false;
            Intent i= new Intent(Intent.ACTION_MAIN);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }


        try {
            EventBus.getDefault().unregister(this);
        }catch (Throwable e){

        }

    }
}
