/*
 * Builds the full-screen lock overlay that sits over a protected app and checks the stored number
 * or pattern password before letting the user through. Construction inflates the layout, picks the
 * theme from preferences, places the matching password view and registers a close-system-dialogs
 * receiver and an EventBus subscriber, which onDetachedFromWindow removes again. Outcomes reach
 * the host only through AppLockViewListener: a correct entry reports onUnlocked(true) then
 * onExit(true), while Back, the forget link and the home key leave. Ad-ready events swap the
 * header from icon mode to logo mode and size the ad strip. Repeated failures start a countdown
 * whose state survives in the openTimer preference.
 */
package com.brinedor.locker.applock;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brinedor.adbuttonlib.THomewallView;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerAnalytics;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.BlurUtils;
import com.brinedor.locker.ads.EventLogger;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.applock.model.AppLockNumberViewInfo;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.applock.model.LockEvent;
import com.brinedor.locker.applock.view.Ad2WithViewpagerView;
import com.brinedor.locker.applock.view.AppLockNumberTotalView;
import com.brinedor.locker.applock.view.AppsRecommdView;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.LockTimerHelper;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.lockeryqnn.R;

import java.util.HashMap;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLockView extends FrameLayout {

    private View                         redCircleView;
    private AppLockCommWallpaperView     wallpaperView;
    private ImageView                    logoView;
    FrameLayout                          passwordContainer;
    AppLockPatternTotalView              patternView;
    AppLockNumberTotalView               numberView;
    String                               appName;
    AppLockNumThemeInfo                  numberThemeInfo;
    AppLockPatternThemeInfo              patternThemeInfo;
    /**
     * Countdown timer for the lockout; at most one exists at a time because startLockTimer cancels
     * the old one before creating a new one.
     */
    private Timer                        lockTimer;

    AppLockViewListener                appLockerListener;
    SystemDialogReceiver               systemDialogReceiver;
    ImageView                          appIconView;
    ImageView                          giftView;
    TextView                           tipText;
    AppsRecommdView                    appsRecommendView;
    THomewallView                      homeWallView;
    Ad2WithViewpagerView               adView;
    LinearLayout                       menuLayout;
    LinearLayout                       forgetPasswordLayout;
    ImageView                          menuIcon;
    RelativeLayout                     rootLayout;
    TextView                           appNameText;
    Drawable                           appIconDrawable;
    /**
     * Theme background color; 0 means no theme color, and the current wallpaper is shown instead.
     */
    int                                bgColor                     = 0;
    /**
     * Theme foreground mask color; 0 means no mask is added over the background.
     */
    private int                        maskColor                   = 0;
    FrameLayout                                                        adContainer;
    /**
     * Both constructors run the same initView, so a view inflated from XML is set up the same way
     * as one built in code.
     */
    public AppLockView(Context context) {
        super(context);
        initView(context);
    }
    public AppLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The listener is stored only here, after the constructor has run, so the onExit calls inside
     * initView only reach a listener that is already set.
     */
    public void setAppLockerViewListener(AppLockViewListener l) {

        appLockerListener = l;
    }


    /**
     * The steps run in a fixed order: inflate, then look up child views, then choose the theme and
     * build the password view into passwordContainer, then paint the background from the colors
     * that the theme branch set. The first step that needs the inflated layout is the findViewById
     * calls.
     */
    private void initView(Context context) {
        try {
            // Starting the analytics session and registering on EventBus share one try; EventBus
            // rejects a subscriber without @Subscribe methods, and onMessageEvent provides one.
            FlurryAgent.onStartSession(context, "FLURRY_API_KEY");
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        // Inflating with attachToRoot true makes this FrameLayout the parent of the layout's root,
        // so the findViewById calls below search the inflated tree.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_app_lock, this, true);

        menuLayout = (LinearLayout) findViewById(R.id.lin_menu);
        menuIcon = (ImageView) findViewById(R.id.img_menu);
        forgetPasswordLayout = (LinearLayout) findViewById(R.id.lin_forget_password);
        rootLayout = (RelativeLayout) findViewById(R.id.rel_root);
        appIconView = (ImageView) findViewById(R.id.img_app_icon);
        tipText = (TextView) findViewById(R.id.txt_tip);
        passwordContainer = (FrameLayout) findViewById(R.id.fra_password);
        logoView = (ImageView) findViewById(R.id.img_logo);
        appNameText = (TextView) findViewById(R.id.txt_app_name);
        wallpaperView = (AppLockCommWallpaperView) findViewById(R.id.view_comm_bg);
        giftView = (ImageView) findViewById(R.id.img_gift);
        redCircleView = findViewById(R.id.red_circle);
        adContainer = (FrameLayout) findViewById(R.id.fra_ad);

        homeWallView = (THomewallView) findViewById(R.id.thome_wall_view);
        homeWallView.setAdPosition(2);


        tipText.setTextColor(Color.WHITE);
        // Both values default to -1, so with no stored type neither branch runs, no password view
        // is added and bgColor stays 0.
        int pwdType = PrefsHelper.getInt2(AppConstants.appLockCurrentPasswordType, -1);
        int themeId = PrefsHelper.getInt2(AppConstants.appLockCurrentPasswordId, -1);

        // 0 = number password, 1 = pattern password
        if (pwdType != 2) {
            if (pwdType == 0) {
                numberThemeInfo = ThemeManager.getInstance().findNumberTheme(themeId);
                // An unknown id falls back to the built-in number theme, so the pad still has keys.
                if (numberThemeInfo == null) {
                    numberThemeInfo = ThemeManager.getInstance().findNumberTheme(1);
                }
                // With no theme found even after the fallback, the colors stay 0, and the
                // background falls back to the wallpaper below.
                if (numberThemeInfo == null) {
                    if (appLockerListener != null) {
                        appLockerListener.onExit(true);
                    }
                } else {
                    bgColor = numberThemeInfo.colorbg;
                    maskColor = numberThemeInfo.foreMaskColor;
                }
                // initPasswordView reads the password type again on its own, so it builds the view
                // for the same type chosen here.
                initPasswordView();
            } else if (pwdType == 1) {
                patternThemeInfo = ThemeManager.getInstance().findPatternTheme(themeId);
                // An unknown id falls back to the built-in pattern theme.
                if (patternThemeInfo == null) {
                    patternThemeInfo = ThemeManager.getInstance().findPatternTheme(0);
                }
                if (patternThemeInfo == null) {
                    if (appLockerListener != null) {
                        appLockerListener.onExit(true);
                    }
                } else {
                    bgColor = patternThemeInfo.colorbg;
                    maskColor = patternThemeInfo.foreMaskColor;
                }
                initPasswordView();
                tipText.setText("");
            }
        }

        // Example: a number theme whose colorbg is nonzero paints a flat color; a type-2 or unset
        // password leaves bgColor at 0, and the current wallpaper is shown.
        if (bgColor != 0) {
            wallpaperView.setBgColor(bgColor);
        } else {
            wallpaperView.showCurrentWallpaper();
        }

        if (maskColor != 0) {
            wallpaperView.addForeMask(maskColor);
        }

        // The receiver lets a home-key press, reported through ACTION_CLOSE_SYSTEM_DIALOGS with
        // reason "homekey", close the overlay; onDetachedFromWindow unregisters it.
        systemDialogReceiver = new SystemDialogReceiver();
        IntentFilter systemDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getContext().registerReceiver(systemDialogReceiver, systemDialogFilter);

        initMenuClick();
        initMenuToggle();
        initForgetClick();
        initExtras();
        initAdSlot();
        initGiftButton();

        LockerAnalytics.logThemeUsed(pwdType,themeId);

        // openTimer is set true on too many failures and cleared only when the countdown reaches
        // zero, so a lockout still running when this view is rebuilt resumes here.
        if (PrefsHelper.getBoolean2(AppConstants.openTimer, false)) {
            startLockTimer();
        }

    }

    /**
     * The red dot stays hidden once the gift has been clicked, because the click stores
     * hideGiftRedCircle as true.
     */
    private void initGiftButton() {
        if(PrefsHelper.getBoolean2(AppConstants.hideGiftRedCircle,false)){
            redCircleView.setVisibility(View.GONE);
        }
        
        // Each click first makes sure the recommend view exists, then slides it in; it clears the
        // red dot and logs "ClickGift" to both analytics sinks.
        giftView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showAppsRecommend();

                Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
                appsRecommendView.startAnimation(a);
                appsRecommendView.setVisibility(View.VISIBLE);
                redCircleView.setVisibility(View.GONE);
                PrefsHelper.putBoolean(AppConstants.hideGiftRedCircle, true);
                try {
                    FlurryAgent.logEvent("ClickGift");
                    EventLogger.logEvent2("ClickGift");
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Creates the recommend view lazily, only once, and adds it hidden; later calls do nothing, so
     * callers must make it visible themselves.
     */
    private void showAppsRecommend() {
        if (appsRecommendView == null) {
            appsRecommendView = new AppsRecommdView(getContext());
            appsRecommendView.setAppsRecommdListener(new AppsRecommdView.OnRecommdViewListener() {

                @Override
                public void onTipDismissed(boolean ignore) {
                    if (!ignore) {
                        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
                        appsRecommendView.startAnimation(a);
                        appsRecommendView.setVisibility(View.GONE);
                    }
                }
            });
            // It is added last, so it draws above the lock layout, and setClickable(true) stops
            // touches falling through to the views below.
            addView(appsRecommendView);
            appsRecommendView.setClickable(true);
            appsRecommendView.setVisibility(View.GONE);
        }

    }

    /**
     * Header state before any ad shows: the ad wall is hidden, the big icon slot shows the locked
     * app's icon and the logo row shows this locker's own icon and name.
     */
    @SuppressLint("NewApi")
    private void showAppIconMode() {

        if (homeWallView != null) {
            homeWallView.setVisibility(View.GONE);
        }

        if (appIconView != null && appIconDrawable != null) {
            appIconView.setVisibility(View.VISIBLE);
            // setBackground exists from API 16 (JELLY_BEAN); older devices get the drawable as the
            // image instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                appIconView.setBackground(appIconDrawable);
            } else {
                appIconView.setImageDrawable(appIconDrawable);
            }
        }

        if (logoView != null && appNameText != null) {
            logoView.setBackgroundResource(R.drawable.icon_locker);
            appNameText.setText(R.string.my_app_name);
        }
    }

    /**
     * Header state once an ad is shown: the big icon is hidden and the locked app's icon and label
     * move into the logo row. This needs setAppInfo to have stored both, or the logo row is left
     * unchanged.
     */
    @SuppressLint("NewApi")
    private void showLogoMode() {

        if (appIconView != null) {
            appIconView.setVisibility(View.GONE);
        }

        if (logoView != null && appNameText != null && appIconDrawable != null && !TextUtils.isEmpty(appName)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                logoView.setBackground(appIconDrawable);
            } else {
                logoView.setImageDrawable(appIconDrawable);
            }
            appNameText.setText(appName);
        }
    }

    /**
     * Null icon or empty label returns early, so the view keeps the locker's own branding and no
     * ads are requested.
     */
    public void setAppInfo(Drawable icon, String label) {
        if (icon == null || TextUtils.isEmpty(label)) {
            return;
        }

        appName = label;
        appIconDrawable = icon;
        showAppIconMode();

        // adView is created only here and only with a network connection; without it, ad events
        // find adView null and layoutAdView does nothing.
        if(TCommUtil.checkNetWorkConnection(getContext())) {
            adView = new Ad2WithViewpagerView(getContext());
            adView.requestAds();
            LockConfigManager.getInstance().loadConfig();
        }
    }

    boolean ready = false;

    /**
     * fbAdShown and ad2Shown make the two ad sources exclusive. Whichever event arrives first sets
     * its flag, and the other source's branch is then skipped.
     */
    boolean fbAdShown = false;
    boolean ad2Shown = false;

    /**
     * ThreadMode.MAIN delivers events on the main thread, so the header and layout changes here
     * touch views on the thread that owns them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LockEvent event) {

        if (!TextUtils.isEmpty(event.tag) && event.tag.equalsIgnoreCase("Ad2WithViewpagerView")) {
            switch (event.type) {
                case 0:
                    // The header switch and showAd2View happen only on the first type-0 event, but
                    // each later type-0 event still posts another layout pass while fbAdShown is
                    // false.
                    if (!fbAdShown && adView != null) {
                        if (!ad2Shown) {
                            ad2Shown = true;
                            showLogoMode();
                            homeWallView.showAd2View(adView);
                        }
                        // A Handler built with no looper binds to the current thread's looper;
                        // here that is the main thread, so layoutAdView runs there 200 ms later.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                layoutAdView(false);
                            }
                        }, 200);
                    }

                    break;
                default:
                    break;
            }
        }

        if (!TextUtils.isEmpty(event.tag) && event.tag.equalsIgnoreCase("LockViewAd_FB")) {
            switch (event.type) {

                // local ad ready
                case 3:
                    // Type 3 shows the locally held ad, type 4 the one from the server. Both set
                    // fbAdShown, switch to logo mode, lay out the wall at the narrow width and log
                    // which source won.
                    if (!fbAdShown && !ad2Shown) {
                        fbAdShown = true;
                        showLogoMode();
                        homeWallView.showLocalAd();
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                layoutAdView(true);
                            }
                        }, 200);
                        try {
                            HashMap<String, String> fbAdParams = new HashMap<String, String>();
                            fbAdParams.put("value", "local");
                            FlurryAgent.logEvent("LockWallAdType", fbAdParams);
                            EventLogger.logEventWithAttributes("LockWallAdType", fbAdParams);
                        } catch(Throwable e) {

                        }
                    }
                    break;
                // server ad ready
                case 4:
                    if (!fbAdShown && !ad2Shown) {
                        fbAdShown = true;
                        showLogoMode();
                        homeWallView.onAdInReterund(true);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                layoutAdView(true);
                            }
                        }, 200);

                        try {
                            HashMap<String, String> fbAdParams = new HashMap<String, String>();
                            fbAdParams.put("value", "server");
                            FlurryAgent.logEvent("LockWallAdType", fbAdParams);
                            EventLogger.logEventWithAttributes("LockWallAdType", fbAdParams);
                        } catch(Throwable e) {

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each side's ad image is resized at most once, even though layoutAdView can run several
     * times.
     */
    boolean ad2RightSized = false;
    boolean ad2LeftSized = false;

    /**
     * Reads the height of adContainer and the screen width. For the fb and local ads it first
     * narrows the wall to 282dp. If the container is under 180dp tall, it scales the ad images to
     * fit. It always ends by showing the wall, as long as both homeWallView and adView exist.
     */
    private void layoutAdView(boolean isFBorLocalAd) {
        if (homeWallView != null && adView != null) {
            int procentOridth = AppUtils.getScreenWidth(getContext());
            int startPoint = (procentOridth - AppUtils.dpToPx(getContext(), 282)) / 2;
            int height = adContainer.getHeight();

            // Only the fb and local ads get the fixed 282dp wall width; the ad2 pager keeps its
            // width unless the short-container branch below changes it.
            if (isFBorLocalAd) {
                LayoutParams viewlayout = (LayoutParams) homeWallView.getLayoutParams();
                viewlayout.width = AppUtils.dpToPx(getContext(), 282);

                homeWallView.setLayoutParams(viewlayout);
            }
            // shrink the ad images when the container is shorter than 180dp
            if (height < AppUtils.dpToPx(getContext(), 180)) {
                // The image keeps the 300:157 ratio. Example with 2 px per dp and a 300 px
                // container: adHeight = 300 - 80 = 220, adWidth = 600 * 220 / 314 = 420 (integer
                // division), and each holder is 28 + 420 = 448 px wide. Multiplying before
                // dividing keeps the integer result close.
                int adHeight = height - AppUtils.dpToPx(getContext(), 40);
                int adWidth = AppUtils.dpToPx(getContext(), 300) * adHeight / AppUtils.dpToPx(getContext(), 157);
                // The holder is as tall as the container and 14dp wider than the image.
                // CENTER_HORIZONTAL centres it in its FrameLayout parent.
                if (!ad2LeftSized && adView.fbAdView != null) {
                    ad2LeftSized = true;
                    RelativeLayout.LayoutParams ad2lefttLayout = (RelativeLayout.LayoutParams) adView.fbAdView.getNativeAdImg().getLayoutParams();
                    ad2lefttLayout.height = adHeight;
                    ad2lefttLayout.width = adWidth;
                    adView.fbAdView.getNativeAdImg().setLayoutParams(ad2lefttLayout);

                    LayoutParams ad2containerentt = (LayoutParams) adView.fbAdView.getLayoutParams();
                    ad2containerentt.height = height;
                    ad2containerentt.width = AppUtils.dpToPx(getContext(), 14) + adWidth;
                    ad2containerentt.gravity = Gravity.CENTER_HORIZONTAL;
                    adView.fbAdView.setLayoutParams(ad2containerentt);
                }
                if (!ad2RightSized && adView.baiduAdView != null) {
                    ad2RightSized = true;
                    RelativeLayout.LayoutParams ad2RightLayout = (RelativeLayout.LayoutParams) adView.baiduAdView.getNativeAdImg().getLayoutParams();
                    ad2RightLayout.height = adHeight;
                    ad2RightLayout.width = adWidth;
                    adView.baiduAdView.getNativeAdImg().setLayoutParams(ad2RightLayout);

                    LayoutParams ad2RightContainerLayout = (LayoutParams) adView.baiduAdView.getLayoutParams();
                    ad2RightContainerLayout.height = height;
                    ad2RightContainerLayout.width = AppUtils.dpToPx(getContext(), 14) + adWidth;
                    ad2RightContainerLayout.gravity = Gravity.CENTER_HORIZONTAL;
                    adView.baiduAdView.setLayoutParams(ad2RightContainerLayout);
                }

                int startLeft = (procentOridth - (adWidth + AppUtils.dpToPx(getContext(), 14))) / 2;
                // The wall takes the container's height in every short case, but its width shrinks
                // to image plus 14dp only for the fb and local ads.
                LayoutParams homewallParam = (LayoutParams) homeWallView.getLayoutParams();
                homewallParam.height = height;
                if (isFBorLocalAd) {
                    homewallParam.width = AppUtils.dpToPx(getContext(), 14) + adWidth;
                }
                homewallParam.gravity = Gravity.CENTER_HORIZONTAL;
                homeWallView.setLayoutParams(homewallParam);
            }
            // Undoes the GONE that showAppIconMode set, so the wall shows only once an ad has been
            // laid out.
            homeWallView.setVisibility(View.VISIBLE);
        }
    }

    private void initAdSlot() {
    }

    private void initExtras() {
    }

    /**
     * A tap on the background closes the menu if it is open; menuOpened is cleared either way.
     */
    private void initMenuClick() {
        rootLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuOpened) {
                    animateMenu(false, menuLayout);
                }
                menuOpened = false;
            }
        });
    }

    /**
     * Tracks whether animateMenu last opened the menu; both the background tap and the icon toggle
     * read and update it.
     */
    boolean menuOpened = false;

    /**
     * The icon flips the menu between open and closed, keeping menuOpened in step with the
     * animation direction.
     */
    private void initMenuToggle() {
        menuIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!menuOpened) {
                    animateMenu(true, menuLayout);
                    menuOpened = true;
                } else {
                    animateMenu(false, menuLayout);
                    menuOpened = false;
                }
            }
        });
    }

    private void initForgetClick() {
        forgetPasswordLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // There is no password recovery here, so the locked app is left as Back leaves it.
                goHome();
            }
        });
    }

    /**
     * Opening sets the menu VISIBLE, then scales it from 0 to 1 while moving it from
     * (screenWidth-90dp, 35dp) to (screenWidth-160dp, 60dp) over 300 ms. Closing runs the same
     * path backwards and leaves the menu VISIBLE but scaled to 0.
     */
    private void animateMenu(boolean open, View rootMenuLayout) {
        try {
            float min = 0.0f;
            float max = 1.0f;
            if (open) {
                rootMenuLayout.setVisibility(View.VISIBLE);
                ObjectAnimator animatorx = ObjectAnimator.ofFloat(rootMenuLayout, "scaleX", new float[] { min, max });
                animatorx.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorx.setDuration(300);
                animatorx.start();
                ObjectAnimator animatory = ObjectAnimator.ofFloat(rootMenuLayout, "scaleY", new float[] { min, max });
                animatory.setInterpolator(new AccelerateDecelerateInterpolator());
                animatory.setDuration(300);
                animatory.start();

                // X and Y are absolute positions inside the parent, so the start and end points
                // are worked out again from the current screen width on every call.
                int screenWidth = AppUtils.getScreenWidth(getContext());
                ObjectAnimator animatorxFrom = ObjectAnimator.ofFloat(rootMenuLayout, "X", new float[] { screenWidth - AppUtils.dpToPx(getContext(), 90),
                        screenWidth - AppUtils.dpToPx(getContext(), 160) });
                animatorxFrom.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorxFrom.setDuration(300);
                animatorxFrom.start();

                ObjectAnimator animatoryFrom = ObjectAnimator.ofFloat(rootMenuLayout, "Y", new float[] { AppUtils.dpToPx(getContext(), 35),
                        AppUtils.dpToPx(getContext(), 60) });
                animatoryFrom.setInterpolator(new AccelerateDecelerateInterpolator());
                animatoryFrom.setDuration(300);
                animatoryFrom.start();
            } else {
                ObjectAnimator animatorx = ObjectAnimator.ofFloat(rootMenuLayout, "scaleX", new float[] { max, min });
                animatorx.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorx.setDuration(300);
                animatorx.start();
                ObjectAnimator animatory = ObjectAnimator.ofFloat(rootMenuLayout, "scaleY", new float[] { max, min });
                animatory.setInterpolator(new AccelerateDecelerateInterpolator());
                animatory.setDuration(300);
                animatory.start();

                int screenWidth = AppUtils.getScreenWidth(getContext());
                // These two animators keep ObjectAnimator's default duration of 300 ms, the same
                // length as the scale animators.
                ObjectAnimator animatorxFrom = ObjectAnimator.ofFloat(rootMenuLayout, "X", new float[] { screenWidth - AppUtils.dpToPx(getContext(), 160),
                        screenWidth - AppUtils.dpToPx(getContext(), 90) });
                animatorxFrom.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorxFrom.start();

                ObjectAnimator animatoryFrom = ObjectAnimator.ofFloat(rootMenuLayout, "Y", new float[] { AppUtils.dpToPx(getContext(), 60),
                        AppUtils.dpToPx(getContext(), 35) });
                animatoryFrom.setInterpolator(new AccelerateDecelerateInterpolator());
                animatoryFrom.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blurs the given wallpaper and shows it enlarged behind the lock screen. The decision uses
     * the value stored under appLockCurrentPasswordId, which defaults to 0 and must be 0 or 1.
     */
    public void setWallpaper(final Drawable wallpaperDraw) {

        int passwordType = PrefsHelper.getInt2(AppConstants.appLockCurrentPasswordId, 0);
        if (passwordType == 0 || passwordType == 1) {

            // Posting to the background image view queues the work on its UI thread, behind any
            // layout already pending, before the layout params are read.
            wallpaperView.getBgImageView().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        Bitmap bitmap = AppUtils.drawableToBitmap(wallpaperDraw);
                        if (bitmap != null) {
                            // A null bitmap from either step leaves the current background
                            // unchanged, and any exception is only printed.
                            Bitmap bitmapBlur = BlurUtils.blur(getContext(), bitmap, 30);

                            if (bitmapBlur != null) {

                                int screenWidth = TCommUtil.screenWidth(getContext());
                                int screenHeight = TCommUtil.screenHeight(getContext());

                                int topMargin = (int) (0.20f * screenHeight);
                                // Negative margins grow the image past the screen. Example for
                                // 1080x1920: top = 384, side = 960 + 384 - 540 = 804. That gives
                                // 1080 + 1608 = 2688 by 1920 + 768 = 2688, a square 1.4 times the
                                // screen height, centred.
                                int sideMargin = (int) (screenHeight / 2f + topMargin - screenWidth * 0.5);
                                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) wallpaperView.getBgImageView().getLayoutParams();
                                param.leftMargin = -sideMargin;
                                param.rightMargin = -sideMargin;
                                param.topMargin = -topMargin;
                                param.bottomMargin = -topMargin;
                                wallpaperView.getBgImageView().setLayoutParams(param);
                                // CENTER_CROP fills that square without distortion and cuts off
                                // whatever overflows it.
                                wallpaperView.getBgImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);

                                wallpaperView.getBgImageView().setImageBitmap(bitmapBlur);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    public ImageView getImgAppIcon() {
        return appIconView;
    }

    // =================password view ===========================
    private void initPasswordView() {
        // The default of 1 is never used in practice, because initView calls this only after
        // reading type 0 or 1.
        int pwdType = PrefsHelper.getInt2(AppConstants.appLockCurrentPasswordType, 1);
        switch (pwdType) {
            case 0:
                numberView = new AppLockNumberTotalView(getContext());
                // This dereferences numberThemeInfo, so the number theme must have been resolved
                // first, and releaseResources must not have run.
                AppLockNumberViewInfo info = numberThemeInfo.numberInfo;
                numberView.setThemeNumberInfo(info);
                setupNumberView(numberView);
                if (info != null) {
                    // A tipTextColor of 0 keeps the white set in initView.
                    if(info.tipTextColor!= 0) {
                        tipText.setTextColor(info.tipTextColor);
                    }
                }
                passwordContainer.addView(numberView);
                break;
            case 1:
                patternView = new AppLockPatternTotalView(getContext());
                // The pattern view takes both its style and its tip color from the theme id;
                // tipText is blanked in initView because the pattern view shows its own tips.
                patternView.setStyleByThemeId(patternThemeInfo.themeId);
                patternView.setTipsColorByThemeId(patternThemeInfo.themeId);
                setupPatternView(patternView);
                passwordContainer.addView(patternView);
                break;
        }


    }

    /**
     * Cancelling first means a second trigger restarts the countdown instead of running two timers
     * into lockHandler.
     */
    private void startLockTimer() {
        if (lockTimer != null) {
            lockTimer.cancel();
            lockTimer = null;
        }
        lockTimer = new Timer();
        LockTimerHelper.scheduleCountdown(lockTimer, lockHandler);
    }

    /**
     * Safe to call when no timer exists; both the countdown's end and releaseResources use it.
     */
    private void stopLockTimer() {
        if (lockTimer != null) {
            lockTimer.cancel();
            lockTimer = null;
        }
    }

    // msg.what carries the remaining seconds of the lockout countdown
    @SuppressLint("HandlerLeak")
    Handler lockHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The type is read again on each message so the text goes to the right tip view: the
            // pattern view's own tipsView for type 1, tipText otherwise.
            super.handleMessage(msg);

            int pwdType = PrefsHelper.getInt2(AppConstants.appLockCurrentPasswordType, -1);

            // Example: what = 25 shows the after_to_enter text with "25", and what = 0 ends the
            // lockout.
            if (msg.what > 0) {
                String text = String.format(getResources().getString(R.string.after_to_enter), String.valueOf(msg.what));
                if (pwdType == 1) {
                    if (patternView != null) {
                        patternView.tipsView.setText(text);
                    }

                } else {
                    tipText.setText(text);
                }

            } else {
                // At zero the prompt returns to its normal text, openTimer is cleared so a rebuilt
                // view does not restart the countdown, and the timer is stopped.
                if (pwdType == 1) {
                    if (patternView != null) {
                        patternView.tipsView.setText(getResources().getString(R.string.draw_password));
                    }

                } else {
                    tipText.setText(getResources().getString(R.string.present_password));
                }

                PrefsHelper.putBoolean(AppConstants.openTimer, false);
                stopLockTimer();
            }

        }

    };

    /**
     * Hands the stored password to the number pad and connects its outcomes. A correct entry
     * unlocks and exits, and too many failures start the persisted lockout. Saved passwords and
     * messages are ignored.
     */
    private void setupNumberView(AppLockNumberTotalView ctl) {

        // An empty default means the pad checks against "", if no password is stored.
        ctl.setValidatePassWord(PrefsHelper.getString2(AppConstants.appLockCurrentPassword, ""));
        ctl.setListener(new AppLockNumberTotalView.Listener() {

            @Override
            public void onPasswordChecked(boolean valid) {
                if (valid) {
                    if (appLockerListener != null) {
                        appLockerListener.onUnlocked(true);
                        appLockerListener.onExit(true);
                    }
                }
            }

            @Override
            public void onPasswordSaved(String passwd) {

                // ignore in lockview
            }

            @Override
            public void onMessage(String message) {
                // ignore
            }

            // The order matters: openTimer is set before the timer starts, so a rebuild during the
            // lockout resumes it, and markLockStart runs before the countdown is scheduled from
            // it.
            @Override
            public void onTooManyFailures() {
                PrefsHelper.putBoolean(AppConstants.openTimer, true);
                LockTimerHelper.markLockStart();
                startLockTimer();
            }
        });
    }

    /**
     * Mirrors setupNumberView for the pattern view: the same password key and the same unlock,
     * exit and lockout steps.
     */
    private void setupPatternView(AppLockPatternTotalView patternView) {
        patternView.setValidatePassWord(PrefsHelper.getString2(AppConstants.appLockCurrentPassword, ""));
        patternView.setListener(new AppLockPatternTotalView.PasswordListener() {

            @Override
            public void onVerifyResult(boolean valid) {
                if (valid) {
                    if (appLockerListener != null) {
                        appLockerListener.onUnlocked(true);
                        appLockerListener.onExit(true);
                    }
                }
            }

            @Override
            public void onPasswordSaved(String pwd) {
                // do nothing here
            }

            @Override
            public void onTooManyFailures() {
                PrefsHelper.putBoolean(AppConstants.openTimer, true);
                LockTimerHelper.markLockStart();
                startLockTimer();

            }
        });
    }

    /**
     * Leaves without unlocking by bringing up the home screen, then reports onUnlocked(false) and
     * onExit(true). Back and the forget-password link both use this path.
     */
    private void goHome() {
        try {
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that may not
            // be an Activity, such as the one a window overlay holds.
            Intent localIntent = new Intent("android.intent.action.MAIN");
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.addCategory(Intent.CATEGORY_HOME);
            getContext().startActivity(localIntent);
            // The listener is told only after startActivity returns; if starting home throws, the
            // catch skips both callbacks.
            if (appLockerListener != null) {
                appLockerListener.onUnlocked(false);
                appLockerListener.onExit(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only Back's ACTION_UP is handled here and always consumed. It closes the recommend panel if
     * that is showing, or else goes home. All other keys, Back's ACTION_DOWN included, go to the
     * normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (appsRecommendView != null && appsRecommendView.getVisibility() == View.VISIBLE) {
                Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
                appsRecommendView.startAnimation(a);
                // hideTip is called here but not in the listener's dismiss path, which hides the
                // panel in response to the tip being dismissed.
                appsRecommendView.hideTip();
                appsRecommendView.setVisibility(View.GONE);
            } else {
                goHome();
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    /**
     * Undoes what initView registered: the receiver, the analytics session and the EventBus
     * subscription. These are set up once in the constructor, so re-attaching the view does not
     * register them again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch prints it.
            getContext().unregisterReceiver(systemDialogReceiver);
            FlurryAgent.onEndSession(getContext());
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the number view has a release call; the lockout timer is stopped. The theme infos are
     * dropped, so initPasswordView must not run again after this.
     */
    public void releaseResources() {
        stopLockTimer();
        try {
            if (numberView != null) {
                numberView.release();
                numberView = null;
            }
            if (patternView != null) {
                patternView = null;
            }
            // removeAllViews also drops the inflated layout, so after this the view is empty, and
            // only rebuilding it restores the lock screen.
            removeAllViews();
            numberThemeInfo = null;
            patternThemeInfo = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS by its "reason" extra: "homekey" exits the overlay,
     * "recentapps" is recognised but does nothing, and any other reason or a missing one is
     * ignored.
     */
    class SystemDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The reason extra is a string the system broadcast carries; a null value is
                // skipped instead of compared.
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        if (appLockerListener != null) {
                            appLockerListener.onExit(true);
                        }
                    } else if (reason.equals("recentapps")) {

                    }
                }
            }
        }
    }

    /**
     * Callbacks to the host that shows this view. Every call in this class passes true to onExit.
     */
    public interface AppLockViewListener {

        /**
         * Receives true after a correct number or pattern, and false when the user leaves through
         * goHome.
         */
        public void onUnlocked(boolean canceled);

        /**
         * Called whenever the overlay should close: after an unlock, after goHome, on the home
         * key, or when initView finds no theme for the stored password type.
         */
        public void onExit(boolean canceled);
    }
}
