/*
 * Shows a welcome screen with a clock and date, then picks the first real screen after one second.
 * In onCreate it styles the clocks, saves a fingerprint flag for one device model, sets default
 * theme values, starts the ad managers loading and may set a flag so an app-lock dialog is shown.
 * An animation that changes nothing visible works as a timer. When it ends, goToNextScreen opens a
 * brand guide, a notification guide or MainActivity, marks both guides as seen and finishes.
 */
package com.brinedor.locker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.facebook.FacebookSdk;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.TypefaceLoader;
import com.brinedor.locker.ads.ThemeListAdManager;
import com.brinedor.locker.ads.WallpaperListAdManager;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.views.TClockView;
import com.brinedor.locker.views.TFlipClockView;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;
import com.thirdsdk.agent.core.SdkAgent;

public class SplashActivity extends FullscreenActivity {

    private AlphaAnimation fadeAnimation;
    private View welcomeView;
    private TFlipClockView timeClock;
    private TClockView dateClock;

    /**
     * Only devices whose Build.MODEL exactly matches this string get the fingerprint flag.
     */
    public final String deviceModel = "SM-G9200";
    /**
     * Parses the older string form of the API level. For example, "23" becomes 23.
     */
    final int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
    final int fingerprintMinSdk = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkAgent.attach(this);

        welcomeView = View.inflate(this, R.layout.welcome, null);
        setContentView(welcomeView);

        WallPaperBlurView wallPaperBlurView = (WallPaperBlurView) findViewById(R.id.blur_bg);
        wallPaperBlurView.refreshBlur();

        timeClock = (TFlipClockView) welcomeView.findViewById(R.id.txt_time);
        dateClock = (TClockView) welcomeView.findViewById(R.id.txt_date);
        Typeface ultraLightTypeface = TypefaceLoader.getUltraLightTypeface(this);
        timeClock.setTextColor(Color.WHITE);
        timeClock.setTextSize(70);
        timeClock.setTypeface(ultraLightTypeface);
        dateClock.setTextColor(Color.WHITE);
        dateClock.setTextSize(14);
        dateClock.setFormat("EEEE, MMMdd");
        // Both checks must pass. The level must be above 17, so 18 or higher. The flag is written
        // on every launch, true or false.
        if (Build.MODEL.toString().toString().equals(deviceModel) && sdkVersion > fingerprintMinSdk) {
            PrefsHelper.putBoolean("isPhoneModeFingerprint", true);
        } else {
            PrefsHelper.putBoolean("isPhoneModeFingerprint", false);
        }
        prepare();
        startFadeAnimation();

        //for init theme config.
        if (-1 == PrefsHelper.getInt2(AppConstants.currentThemeId, -1)) {
            PrefsHelper.putInt(AppConstants.currentThemeId, 0);
            PrefsHelper.putInt(AppConstants.currentThemeType, 1);
        }

        try{
            // Catches Throwable, not only Exception, so any failure here is ignored.
            FacebookSdk.a(getApplicationContext());
        } catch (Throwable e){

        }

        // preload ads
        ThemeListAdManager themListAdManager = ThemeListAdManager.getInstance();
        themListAdManager.loadAds(LockerApplication.getAppContext());
        WallpaperListAdManager wallpaperManager = WallpaperListAdManager.getInstance();
        wallpaperManager.loadAds(LockerApplication.getAppContext());

        // Runs only when the main-screen open count is exactly 1 and app lock has not been set up
        // yet.
        if (PrefsHelper.getInt2(AppConstants.openMainActivityNumber, 0) == 1){
            boolean isInitialAppLock = PrefsHelper.getBoolean2("InitAppLock", false);
            if (!isInitialAppLock){
                PrefsHelper.putBoolean(AppConstants.needShowDialogForAppLock, true);
            }
        }

    }

    private void startFadeAnimation() {
        // Alpha goes from 1.0 to 1.0, so nothing visibly changes. The 1000 ms run only delays
        // goToNextScreen.
        fadeAnimation = new AlphaAnimation(1.0f, 1.0f);
        fadeAnimation.setDuration(1000);
        welcomeView.startAnimation(fadeAnimation);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                goToNextScreen();
            }
        });
    }

    private void prepare() {

    }

    private void goToNextScreen() {

        Context context = this.getApplicationContext();
         String brandName = Build.BRAND;

        boolean hasInstallNotificationGuid = PrefsHelper.getSysConfigBoolean(context,AppConstants.firstInstallNotificationGuid,false);
        boolean hasInstallXiaomiGuid = PrefsHelper.getSysConfigBoolean(context,AppConstants.firstInstallXiaoMiGuid,false);

        // The brand guide is checked first. Its device gets that guide until it has been marked as
        // seen.
        if (brandName.toLowerCase().contains("xiaomi") && !hasInstallXiaomiGuid ){
            startActivity(new Intent(getApplicationContext(),XiaoMiGuidActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.hold);
        }
        // A first run elsewhere opens the notification guide once (the Xiaomi guide has its own
        // notification row).
        else if (!hasInstallNotificationGuid) {
            startActivity(new Intent(getApplicationContext(), NotificationGuidActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.hold);
        }
        else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.hold);
        }

        // Both flags are saved as true whichever screen opened, so each guide shows at most once,
        // and on that brand the notification guide is never shown.
        PrefsHelper.putBoolean(AppConstants.firstInstallNotificationGuid,true);
        PrefsHelper.putBoolean(AppConstants.firstInstallXiaoMiGuid,true);

        // Finishing keeps the splash screen off the back stack.
        finish();
    }

}
