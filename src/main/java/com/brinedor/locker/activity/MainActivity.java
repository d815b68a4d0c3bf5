/*
 * Runs the app's main screen: a two-page ViewPager with matching dot indicators, a single tip
 * banner chosen from stored preferences, a rating prompt, an app-lock guide dialog, and two ad
 * slots that are switched by LockEvent messages from EventBus. onCreate bumps the stored launch
 * count before the banner and rating logic read it, so both see the count that includes the
 * current launch. The flags ad2Enabled and ad2Loaded are shared by onCreate, onMessageEvent and
 * onRestart to decide which ad view is visible. The back key exits only when it is pressed twice
 * within two seconds.
 */
package com.brinedor.locker.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.adbuttonlib.HomeWallAdView;
import com.brinedor.adbuttonlib.THomewallView;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerAnalytics;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.TypefaceLoader;
import com.brinedor.locker.ads.EventLogger;
import com.brinedor.locker.applock.InitApplockPasswordActivity;
import com.brinedor.locker.applock.model.LockEvent;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.location.LocationManager;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.views.Ad2VPMainView;
import com.brinedor.locker.views.ApplockGuideDialog;
import com.brinedor.locker.views.FiveRateDialog;
import com.brinedor.locker.views.TipMessageView;
import com.brinedor.locker.wallpaper.WallpaperManager;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends FullscreenActivity. Pager pages and indicator dots are kept in step by fixed indices 0
 * and 1.
 */
public class MainActivity extends FullscreenActivity  {

    private ViewPager pager;
    private LinearLayout dotsContainer;
    /**
     * Holds the first two child views of the dots container. The disabled dot marks the current
     * page.
     */
    private ImageView[] dots;
    /**
     * Index of the dot that is currently disabled. setCurrentDot keeps it in the range 0..1.
     */
    private int currentDot;


    /**
     * Starts at 0, so the first back press always differs from now by more than 2000 ms and shows
     * the exit toast.
     */
    private long lastBackPressTime;

    /**
     * Set by whichever banner branch matches first. The lock-service branch sets it without
     * checking it first, so that branch replaces an earlier InitAppLock choice.
     */
    private boolean tipShown = false;
    private TipMessageView tipView;

    private THomewallView homeWallView;

    private Ad2VPMainView ad2View;

    private HomeWallAdView mainWallAdView;
    /**
     * Becomes true once the Ad2 view reports a loaded ad. After that, MainWallAd events no longer
     * change which view is visible.
     */
    private boolean ad2Loaded = false;

    /**
     * True only when the screen height is at least 800 px. Every branch of onMessageEvent requires
     * it.
     */
    private boolean ad2Enabled = false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup failures are swallowed so the screen still loads. If registration fails, no
        // LockEvent reaches onMessageEvent.
        try {
            Fabric.with(this, new Crashlytics());
            EventBus.getDefault().register(this);
        }catch (Throwable e) {

        }

        setContentView(R.layout.activity_main);


        pager = (ViewPager) this.findViewById(R.id.pager);
        WallPaperBlurView wallPaperBlurView = (WallPaperBlurView) this.findViewById(R.id.blur_bg);
        wallPaperBlurView.refreshBlur();
        TextView txtLocker = (TextView) this.findViewById(R.id.txtlocker);

        tipView = (TipMessageView) findViewById(R.id.tip_message_view);
        mainWallAdView = (HomeWallAdView) this.findViewById(R.id.main_wall_ad_view);
        homeWallView = (THomewallView) findViewById(R.id.thome_wall_view);

        homeWallView.setAdPosition(1);


        txtLocker.setTypeface(TypefaceLoader.getTypeface(this, "fonts/Helvetica_LT_23_Ultra_Light_Extended.ttf"));
        //increase the launch count
        incrementLaunchCount();


        adjustPagerHeight();
        // initDots must run before initPager and before the margin change below. The page listener
        // and the layout code both use dots and dotsContainer, which are set here.
        initDots();
        initPager();


        // The ad request is only started here. Its result comes back later as a LockEvent tagged
        // "Ad2VPMainView".
        if (AppUtils.getScreenHeight(this) >= 800) {
            ad2Enabled = true;
            ad2View = new Ad2VPMainView(this);
            ad2View.requestAds();
        }

        // On screens shorter than 1000 px, the dots sit directly under the pager with no top
        // margin.
        if (AppUtils.getScreenHeight(this) < 1000) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dotsContainer.getLayoutParams();
            layoutParams.topMargin = 0;
            dotsContainer.setLayoutParams(layoutParams);
        }

        cacheThemeImages();


        updateTipBanner();

        LockerAnalytics.logMainActivityOpened();
        LockerAnalytics.logCountryLanguage(this);

        showFiveRateDialog();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Show the app lock guide if it was requested
        if (PrefsHelper.getBoolean2(AppConstants.needShowDialogForAppLock, false)) {
            try
            {
                FlurryAgent.logEvent("Dialog_for_Applock_show_应用锁推荐弹窗出现");
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }

            PrefsHelper.putBoolean(AppConstants.needShowDialogForAppLock, false);
            showApplockGuide();
        }
    }

    /**
     * Builds a guide dialog that cannot be cancelled. It is sized to 80% of the screen width; on a
     * 1080 px wide screen that is (int)(1080 * 0.8) = 864 px. Only its two buttons close it.
     */
    private void showApplockGuide() {
        ApplockGuideDialog.Builder builder = new ApplockGuideDialog.Builder(this);

        builder.setPositiveButton(getResources().getString(R.string.set_now),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 应用锁推荐弹窗
                        try {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("Value", "OK");
                            FlurryAgent.logEvent("Dialog_for_Applock_应用锁推荐弹窗", params);
                        }
                        catch (Exception e)
                        {
                            try
                            {
                                e.printStackTrace();
                            }catch (Exception ex) {
                                ex.printStackTrace();
                                return;
                            }
                        }
                        try {
                            // Opens the app-lock password setup first and then dismisses the
                            // dialog. If startActivity throws, the error is printed and the dialog
                            // stays open.
                            Intent intent = new Intent(MainActivity.this, InitApplockPasswordActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.not_set),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        try {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("Value", "Cancle");
                            FlurryAgent.logEvent("Dialog_for_Applock_应用锁推荐弹窗", params);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // The negative button only logs the choice and closes the dialog.
                        dialog.dismiss();
                    }
                });

        ApplockGuideDialog alertDialog = builder.create();

        alertDialog.setCancelable(false);
        WindowManager wm = this.getWindowManager();

        Window applockWindow = alertDialog.getWindow();
        WindowManager.LayoutParams lp1 = applockWindow.getAttributes();
        lp1.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp1.width = (int) (AppUtils.getScreenWidth(MainActivity.this) * 0.8);

        applockWindow.setAttributes(lp1);
        alertDialog.show();
    }

    /**
     * Shows the rating dialog once: the app must have been opened at least three times, the dialog
     * must never have been shown, and the "com.android.vending" package must be installed. If that
     * package is missing, the flag stays false and the check repeats on every launch.
     */
    private void showFiveRateDialog() {
        boolean hasShowFiveRate = PrefsHelper.getBoolean2(AppConstants.hasShowFiveRate, false);
        int openNumber = PrefsHelper.getInt2(AppConstants.openMainActivityNumber, 0);

        if (!hasShowFiveRate && openNumber >= 3) {
            if (AppUtils.isPackageInstalled(this, "com.android.vending")) {

                FiveRateDialog.Builder builder = new FiveRateDialog.Builder(this);
                // Both listeners only record the choice to Flurry and EventLogger. Any error is
                // swallowed.
                builder.setCloseListener(0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("Value", "Cancel");
                            FlurryAgent.logEvent("FiveRate", params);
                            EventLogger.logEventWithAttributes("FiveRate", params);
                        } catch (Throwable e) {

                        }
                    }
                });

                builder.setRateListener(1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Opens this app's own package in Google Play before logging. If the
                            // open throws, the logging is skipped.
                            AppUtils.openInGooglePlay(AppUtils.getPackageName(MainActivity.this), MainActivity.this);
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("Value", "Go");
                            FlurryAgent.logEvent("FiveRate", params);
                            EventLogger.logEventWithAttributes("FiveRate", params);
                        } catch (Throwable e) {

                        }
                    }
                });
                builder.show();
                // Marked as shown right after show(), whichever button is later pressed.
                PrefsHelper.putBoolean(AppConstants.hasShowFiveRate, true);
            }
        }
    }

    /**
     * Reads the count, adds one and writes it back. On an exception the stored count is left
     * unchanged.
     */
    private void incrementLaunchCount() {
        try {
            int number = PrefsHelper.getInt2(AppConstants.openMainActivityNumber, 0);
            ++number;
            PrefsHelper.putInt(AppConstants.openMainActivityNumber, number);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Picks at most one tip and records its action in the view tag, which the click listener
     * reads. Branch order sets priority: InitAppLock (applock not set, count > 3), then the
     * lock-service tip (overrides), then notifications (count > 4), then system lock (secure
     * keyguard, count > 5). Example: count 6, applock not set, locker enabled gives "InitAppLock".
     */
    private void updateTipBanner() {

        if (!tipShown && !PrefsHelper.getBoolean2("InitAppLock", false)
                && PrefsHelper.getInt2(AppConstants.openMainActivityNumber, 0) > 3) {
            tipShown = true;
            tipView.setTag("InitAppLock");

            // The text views are checked for null before use. The tag is set even when they are
            // null.
            if (tipView.getTxtTip() != null && tipView.getTxtClick() != null) {
                tipView.getTxtTip().setText(R.string.please_set_applock);
                tipView.getTxtClick().setText(R.string.set_up);
            }
        }

       // Defaults to true, so a missing preference is read as the lock screen being on, and no tip
       // is shown.
       if (!PrefsHelper.getBoolean2(AppConstants.lockerOpenKey, true)) {
            tipShown = true;
            tipView.setTag("OpenLockService");

            if (tipView.getTxtTip() != null && tipView.getTxtClick() != null) {
                tipView.getTxtTip().setText(R.string.please_open_lock_screen);
                tipView.getTxtClick().setText(R.string.open);
            }
        }

        if (!tipShown && !PrefsHelper.getBoolean2(AppConstants.messageNotificationState, false)
                && PrefsHelper.getInt2(AppConstants.openMainActivityNumber, 0) > 4) {
            tipShown = true;
            tipView.setTag("OpenNotification");

            if (tipView.getTxtTip() != null && tipView.getTxtClick() != null) {
                tipView.getTxtTip().setText(R.string.open_noti_content);
                tipView.getTxtClick().setText(R.string.open);
            }
        }



        if (!tipShown && AppUtils.isKeyguardSecure(this)
                && PrefsHelper.getInt2(AppConstants.openMainActivityNumber, 0) > 5) {
            tipShown = true;
            tipView.setTag("CloseSystemLock");

            if (tipView.getTxtTip() != null && tipView.getTxtClick() != null) {
                tipView.getTxtTip().setText(R.string.close_system_lock_content);
                tipView.getTxtClick().setText(R.string.go_set_up);
            }
        }

        // The listener is attached only when a tip was chosen. Otherwise the banner keeps its
        // layout visibility.
        if (tipShown) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dispatches on the tag string set above. After any tap the banner is hidden,
                    // and the transition applies to whatever was just started.
                    try {
                        if (view != null && view.getTag() != null && view.getTag().equals("OpenNotification")) {
                            Intent intent = new Intent(MainActivity.this, NotificationSetActivity.class);
                            startActivity(intent);
                            LockerAnalytics.logNotificationTipClicked();
                        } else if (view != null && view.getTag() != null && view.getTag().equals("CloseSystemLock")) {
                            openSystemLockSettings();
                            LockerAnalytics.logCloseSystemLockTipClicked();
                        } else if (view != null && view.getTag() != null && view.getTag().equals("InitAppLock")) {
                            Intent intent = new Intent(MainActivity.this, InitApplockPasswordActivity.class);
                            startActivity(intent);
                            LockerAnalytics.logInitAppLockTipClicked();
                        } else if (view != null && view.getTag() != null && view.getTag().equals("OpenLockService")) {
                            // Restarts the lock service by stopping and starting it, then stores
                            // it as enabled so this tip is not chosen again.
                            LockerService.stopLocker(MainActivity.this);
                            LockerService.startLocker(MainActivity.this);
                            PrefsHelper.putBoolean(AppConstants.lockerOpenKey, true);
                        }
                        tipView.setVisibility(View.INVISIBLE);
                        overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                    }catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Pager height is a third of the screen height plus 50 dp on screens at most 480 px wide, or
     * 30 dp otherwise. For example, a 1920 px tall, 1080 px wide screen gets 640 px plus the pixel
     * value of 30 dp.
     */
    private void adjustPagerHeight() {
        int h = AppUtils.getScreenHeight(this);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pager.getLayoutParams();
        if (TCommUtil.screenWidth(this) <= 480) {
            layoutParams.height = h / 3 + AppUtils.dpToPx(this, 50.0f);
        } else {
            layoutParams.height = h / 3 + AppUtils.dpToPx(this, 30.0f);
        }
        pager.setLayoutParams(layoutParams);
    }

    /**
     * Assumes the first two children of lin_dots are ImageViews. All dots are enabled, then dot 0
     * is disabled to mark the first page.
     */
    private void initDots() {
        dotsContainer = (LinearLayout) findViewById(R.id.lin_dots);

        int dotsCount = 2;
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = (ImageView) dotsContainer.getChildAt(i);
            dots[i].setEnabled(true);
        }

        currentDot = 0;
        dots[currentDot].setEnabled(false);
    }

    private void setCurrentDot(int position) {
        // Ignores positions outside 0..1 and repeated selections. Otherwise it swaps the enabled
        // states of the old and new dots.
        if (position < 0 || position > 1 || currentDot == position) {
            return;
        }

        dots[position].setEnabled(false);
        dots[currentDot].setEnabled(true);

        currentDot = position;
    }

    private void initPager() {

        // FragmentStatePagerAdapter gets the support fragment manager, so it can save and restore
        // its fragments' state.
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                setCurrentDot(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    /**
     * Counts app opens under its own key. While refreshNewThemeKey is below 1 (a fresh install or
     * cleared preferences), it removes the icon and wallpaper of themes 0, 2 and 4 from
     * ImageLoader's disk cache so they are reloaded. The key then becomes 1, so this runs once.
     */
    private void cacheThemeImages()
    {
        int appOpenedTimes = PrefsHelper.getInt2("appOpenedTimesLocker", 0);
        appOpenedTimes++;
        PrefsHelper.putInt("appOpenedTimesLocker", appOpenedTimes);

        int refreshNewThemeTimes = PrefsHelper.getInt2("refreshNewThemeKey", 0);
        if (refreshNewThemeTimes < 1)
        {
            refreshNewThemeTimes++;
            PrefsHelper.putInt("refreshNewThemeKey", refreshNewThemeTimes);
              ImageLoader.getInstance().getDiskCache().remove("assets://theme_0/theme_0_icon.jpg");
              ImageLoader.getInstance().getDiskCache().remove("assets://theme_0/wallpaper.jpg");

              ImageLoader.getInstance().getDiskCache().remove("assets://theme_2/theme_2_icon.jpg");
              ImageLoader.getInstance().getDiskCache().remove("assets://theme_2/wallpaper.jpg");

              ImageLoader.getInstance().getDiskCache().remove("assets://theme_4/theme_4_icon.jpg");
              ImageLoader.getInstance().getDiskCache().remove("assets://theme_4/wallpaper.jpg");
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 100 with RESULT_OK, and then opens the password setup screen
        // with a fade.
        if (resultCode == Activity.RESULT_OK && requestCode == 100 ) {
            Intent intent = new Intent(this, SetPasswordActivity.class);
            startActivity(intent);
            this.overridePendingTransition(R.anim.fade_in, R.anim.hold);
        }
    }

    /**
     * Finishes first, then releases the wallpaper and location singletons and the image memory
     * cache. Errors during cleanup are only printed.
     */
    private void exitApp() {
        finish();

        try {
            WallpaperManager.release();
            LocationManager.clearInstance();
            ImageLoader.getInstance().clearMemoryCache();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Elapsed time since the last toast. For example, a second press 1500 ms later gives
            // 1500 <= 2000 and exits; a press 2500 ms later shows the toast again and resets the
            // timer.
            long timer = System.currentTimeMillis() - lastBackPressTime;
            if (timer > 2000) {
                Toast.makeText(this, getResources().getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                this.exitApp();
            }

            // The back key is always consumed here, so the default back behaviour never runs.
            result = true;
        } else {
            // All other keys go to the superclass handler.
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }


    /**
     * Opens the settings screen for turning off the system lock. Xiaomi-branded devices get
     * DevelopmentSettings, other devices get ChooseLockGeneric. If starting either throws, the
     * generic security settings action is used instead. In every case, an explanatory tip screen
     * opens 500 ms later.
     */
    private void openSystemLockSettings() {

        try {
            // Lowercasing with Locale.ENGLISH keeps the brand comparison independent of the device
            // language.
            String st = Build.BRAND.toLowerCase(Locale.ENGLISH);
            if (st.contains("xiaomi")) {
                // The explicit component decides which activity opens. FLAG_ACTIVITY_NEW_TASK runs
                // settings in its own task.
                Intent intent = new Intent("/");
                ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cm);
                startActivity(intent);

                // The Handler is created on the main thread, so the runnable runs there after 500
                // ms. It opens AccessTipActivity in a fresh, cleared task with the operation type
                // "closeSysLockAccess".
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run(){
                        Intent intent = new Intent(MainActivity.this, AccessTipActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("operationType", "closeSysLockAccess");
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }, 500);

            } else {
                Intent intent = new Intent("/");
                ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cm);
                startActivity(intent);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run(){
                        Intent intent = new Intent(MainActivity.this, AccessTipActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("operationType", "closeSysLockAccess");
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }, 500);
            }


        } catch (Exception e) {
            // Fallback when a named settings component cannot be started. It uses the platform
            // security settings action.
            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run(){
                    Intent intent = new Intent(MainActivity.this, AccessTipActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("operationType", "closeSysLockAccess");
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }, 500);
        }

    }

    /**
     * Delivered on the main thread. Every branch needs ad2Enabled and a non-empty tag. For
     * "Ad2VPMainView" with type 0, the Ad2 view replaces the home wall contents at 210 dp height.
     * For "MainWallAd" types 3 and 4, visibility switches between the two ad views, but only while
     * no Ad2 ad has loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LockEvent event) {
        if (ad2Enabled && !TextUtils.isEmpty(event.tag) && event.tag.equalsIgnoreCase("Ad2VPMainView") && event.type == 0) {
            if (ad2View != null) {
                try {
                    // The layout-params cast is guarded so that a failure here still lets the ad
                    // view be swapped in below.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeWallView.getLayoutParams();
                    layoutParams.height = AppUtils.dpToPx(this, 210f);
                    homeWallView.setLayoutParams(layoutParams);
                } catch (Throwable e) {

                }

                // Set before the swap, so later MainWallAd events leave the Ad2 view in place.
                ad2Loaded = true;
                homeWallView.clearAdViews();
                homeWallView.addAdView(ad2View);
                if (homeWallView.getVisibility() != View.VISIBLE) {
                    homeWallView.setVisibility(View.VISIBLE);
                }
                if (mainWallAdView.getVisibility() == View.VISIBLE) {
                    mainWallAdView.setVisibility(View.GONE);
                }
            }


        } else if (ad2Enabled && !TextUtils.isEmpty(event.tag) && event.tag.equalsIgnoreCase("MainWallAd") && event.type == 3) {

            // Type 3 hides the home wall and shows the main wall ad view.
            if (!ad2Loaded) {
                if (homeWallView.getVisibility() == View.VISIBLE) {
                    homeWallView.setVisibility(View.GONE);
                }
                mainWallAdView.setVisibility(View.VISIBLE);
            }


        } else if (ad2Enabled && !TextUtils.isEmpty(event.tag) && event.tag.equalsIgnoreCase("MainWallAd") && event.type == 4) {
            if (!ad2Loaded) {
                // Type 4 notifies the home wall and shows it in place of the main wall ad view.
                homeWallView.onAdInReterund(true);
                if (homeWallView.getVisibility() != View.VISIBLE) {
                    homeWallView.setVisibility(View.VISIBLE);
                }
                if (mainWallAdView.getVisibility() == View.VISIBLE) {
                    mainWallAdView.setVisibility(View.GONE);
                }
            }

        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();

        // When the activity returns after being stopped, the loaded Ad2 view is registered again.
        // This happens only if it was created and loaded.
        if (ad2Enabled && ad2Loaded && ad2View != null) {
            ad2View.registerCurrentAdView();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Unregistering is wrapped because registration in onCreate may have failed. A failure
            // here must not interrupt destruction.
            EventBus.getDefault().unregister(this);
        }catch (Throwable e) {

        }
    }

    /**
     * Two pages, matching the two dots and the 0..1 bound in setCurrentDot. Any other position
     * returns null.
     */
    class MainPagerAdapter extends FragmentStatePagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment = null;
            if (position == 0)
            {
                // Each page fragment is created through its factory, which receives this activity.
                fragment = MainFragmentOne.newInstance(MainActivity.this);
            }
            else if (position == 1)
            {
                fragment = MainFragmentTwo.newInstance(MainActivity.this);
            }

            return fragment;
        }

        @Override
        public int getCount()
        {
            return 2;
        }
    }

}
