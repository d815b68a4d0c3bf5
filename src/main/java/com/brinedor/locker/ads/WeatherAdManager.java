/*
 * Keeps one weather-screen native ad from each of two networks, the DU SDK and Facebook, reusing a
 * loaded ad while its stored time is fresh and otherwise requesting a new one on a background
 * thread. init sets up Crashlytics and, if AppUtils.canLoadAds allows, runs loadDuAd and loadFbAd.
 * Each of these either posts a LockEvent for the cached ad at once or starts a worker thread that
 * prepares a Looper, sets a listener, starts the load and loops until a failure handler or a newer
 * request for the same slot quits it. When a new ad is stored, the code posts a LockEvent with the
 * wall tag and writes the time to PrefsHelper; a click sets a clicked flag and posts an
 * "unLockView" LockEvent. The Facebook side can also prefetch a second ad into fbAssetAd, which
 * the next loadFbAd swaps into fbAd; the current ads and loopers are swapped under the instance
 * lock.
 */
package com.brinedor.locker.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.duapps.ad.a_2;
import com.duapps.ad.c_2;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.applock.model.LockEvent;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;

import org.greenrobot.eventbus.EventBus;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Singleton holder of all ad state: cached ads, clicked flags and worker loopers. The constructor
 * is public, so any instance made with new shares none of that state with the one from
 * getInstance.
 */
public class WeatherAdManager {
    static private WeatherAdManager instance = null;

    /**
     * View and asset tags name the Flurry and EventLogger events, while the two wall tags go on
     * the LockEvents posted when an ad is ready to show.
     */
    private final String fbViewTag = "WeahterViewAd_FB";
    private final String duViewTag = "WeahterViewAd_BD";
    private final String fbAssetTag = "WeahterViewAd_Asset_FB";
    private final String fbWallTag = "WeatherWallAd_FB";
    private final String duWallTag = "WeatherWallAd_BDU";

    /**
     * Current DU ad; it is replaced on each new DU request, and a worker whose ad is no longer
     * this one returns before it starts loading.
     */
    private com.duapps.ad.e duAd;
    /**
     * Facebook ad served to the weather view. requestFbAd sets it, or loadFbAd swaps in a
     * prefetched fbAssetAd; getFbAd reads it.
     */
    private NativeAd fbAd;
    /**
     * Tag of the LockEvent posted after a click on either network's ad.
     */
    private final String unlockViewTag = "unLockView";
    /**
     * Set after a click so the clicked ad is not reused from cache; each network's flag is cleared
     * when a fresh ad of that network is stored.
     */
    private boolean duClicked = false;
    private boolean fbClicked = false;
    /**
     * Ad prefetched while the current fbAd is still shown from cache. fbAssetLoaded turns true, on
     * the main thread, once it loads, and loadFbAd reads and clears it.
     */
    private NativeAd fbAssetAd;
    private boolean fbAssetLoaded = false;
    // Each slot's worker looper; a newer request for the same slot quits the previous one.
    private Looper duLooper, fbLooper, fbAssetLooper;

    public WeatherAdManager(){}

    /**
     * Creates the instance on the first call; the second null check inside the class lock stops
     * two threads that both saw null from each creating one.
     */
    public static WeatherAdManager getInstance(){
        if (instance == null){
            synchronized (WeatherAdManager.class){
                if (instance == null){
                    instance = new WeatherAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null context does nothing. If Crashlytics setup fails, the exception is logged and ad
     * loading still goes ahead, but only when AppUtils.canLoadAds returns true.
     */
    public void init(Context ctx){
        if (ctx != null){
            try {
                Fabric.with(ctx, new Crashlytics());
            }catch (Exception e){
                Crashlytics.logException(e);
            }
            if (AppUtils.canLoadAds(ctx)) {
                loadDuAd(ctx);
                loadFbAd(ctx);
            }
        }
    }

    /**
     * Does nothing until LockerApplication.adInitialized is set. The existing DU ad is reused,
     * with a duWallTag LockEvent posted at once, only when the 180-minute check on
     * getWeatherBaiDuAdLastTime passes, duAd is non-null, duAd.a() returns true and duClicked is
     * false. Otherwise a new ad is built and loaded on a worker thread.
     */
    private void loadDuAd(final Context context){
        if (LockerApplication.adInitialized) {
            if (AppUtils.isWithinMinutes(AppConstants.getWeatherBaiDuAdLastTime, 180, context) && duAd != null && duAd.a() && !duClicked) {
                LockEvent event = new LockEvent();
                event.tag = duWallTag;
                event.type = 0;
                EventBus.getDefault().post(event);
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("Value", "Event_Cache");
                    FlurryAgent.logEvent(duViewTag, param);
                    EventLogger.logEventWithAttributes(duViewTag, param);
                } catch (Exception ex) {
                }
            } else {
                // DU ad placement id
                final com.duapps.ad.e bdAd = duAd = new com.duapps.ad.e(context, Integer.valueOf("0"));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The worker thread gets its own Looper before the ad call.
                            // Looper.loop() below then blocks and keeps this thread dispatching
                            // messages until a failure callback or a newer DU request quits it.
                            Looper.prepare();
                            // Captured so the failure handler can quit this thread's own loop.
                            final Looper looper = Looper.myLooper();
                            try {
                                HashMap<String, String> param = new HashMap<>();
                                param.put("Value", "Event_Request");
                                FlurryAgent.logEvent(duViewTag, param);
                                EventLogger.logEventWithAttributes(duViewTag, param);
                            } catch (Throwable e) {
                            }
                            // A worker whose ad was replaced returns here, before Looper.loop, so
                            // its thread ends. Otherwise it quits the previous DU worker's looper
                            // and records its own, which leaves only the newest registered DU
                            // worker looping.
                            synchronized (WeatherAdManager.this) {
                                if (bdAd != duAd) {
                                    return;
                                }
                                if (duLooper != null) {
                                    duLooper.quit();
                                }
                                duLooper = Looper.myLooper();
                            }
                            // Unlike the Facebook listeners, these handlers do not post to the
                            // main thread; they set duClicked and write PrefsHelper on whichever
                            // thread calls them.
                            bdAd.a(new c_2() {
                                @Override
                                public void a(com.duapps.ad.e eVar) {
                                    try {
                                        LockEvent event = new LockEvent();
                                        event.tag = duWallTag;
                                        event.type = 0;
                                        EventBus.getDefault().post(event);
                                        duClicked = false;
                                        PrefsHelper.putLong(AppConstants.getWeatherBaiDuAdLastTime, Calendar.getInstance().getTimeInMillis());
                                        HashMap<String, String> param = new HashMap<>();
                                        param.put("Value", "Event_Loaded");
                                        FlurryAgent.logEvent(duViewTag, param);
                                        EventLogger.logEventWithAttributes(duViewTag, param);
                                    } catch (Throwable e) {
                                    }
                                }

                                @Override
                                public void a(com.duapps.ad.e eVar, a_2 errorCode) {
                                    // Quitting first lets Looper.loop() return and the thread end
                                    // even if the logging below throws.
                                    looper.quit();
                                    try {
                                        HashMap<String, String> param = new HashMap<>();
                                        param.put("Value", "Event_Failed");
                                        FlurryAgent.logEvent(duViewTag, param);
                                        EventLogger.logEventWithAttributes(duViewTag, param);
                                    } catch (Throwable e) {
                                    }
                                }

                                @Override
                                public void b(com.duapps.ad.e eVar) {
                                    try {
                                        // With duClicked set, the next loadDuAd skips the cache
                                        // and builds a new ad.
                                        duClicked = true;
                                        LockEvent event = new LockEvent();
                                        event.tag = unlockViewTag;
                                        EventBus.getDefault().post(event);
                                    } catch (Throwable e) {
                                    }
                                }
                            });
                            bdAd.c();
                            // Blocks until this looper is quit, either by the failure handler or
                            // by a newer DU worker.
                            Looper.loop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * A null context does nothing. The path depends on how fresh getWeatherAdLastTime is and on
     * whether fbAd is loaded and not clicked. Inside the cache window the cached ad is shown. Past
     * the window but within 180 minutes it is still shown while a replacement is prefetched. Any
     * other case starts a fresh request.
     */
    private void loadFbAd(final Context ctx){
        if (ctx != null){
            // A prefetched asset ad is swapped into fbAd before the window checks below. Its load
            // already refreshed getWeatherAdLastTime, so it counts as fresh. The flag is cleared
            // so the swap happens only once per completed prefetch. The asset ad's worker looper
            // moves with it, and the replaced fbAd's worker is quit.
            if (fbAssetLoaded){
                synchronized (WeatherAdManager.this){
                    fbAd = fbAssetAd;
                    if (fbLooper != null){
                        fbLooper.quit();
                    }
                    fbLooper = fbAssetLooper;
                    fbAssetLooper = null;
                }
                fbAssetLoaded = false;
            }

            // Cache window in minutes: 30 when LockConfigManager has no config info, otherwise the
            // configured getaWeahterCacheTime value.
            int expired = 30;
            LockConfigInfo configInfo = LockConfigManager.getInstance().getConfigInfo();
            if (configInfo == null){
                expired = 30;
            }else{
                expired = configInfo.getaWeahterCacheTime();;
            }

            // For example, with the default window of 30, a stored time that fails the 30-minute
            // check but passes the 180-minute one takes the middle branch: the cached ad is reused
            // and loadFbAssetAd starts. If fbAd is null, not loaded or clicked, both checks fail
            // and requestFbAd replaces it.
            if (AppUtils.isWithinMinutes(AppConstants.getWeatherAdLastTime, expired, ctx) && fbAd != null && fbAd.isAdLoaded() && !fbClicked){
                useCachedFbAd(ctx);
            }else if (AppUtils.isWithinMinutes(AppConstants.getWeatherAdLastTime, 180, ctx) && fbAd != null && fbAd.isAdLoaded() && !fbClicked){
                useCachedFbAd(ctx);
                loadFbAssetAd(ctx);
            }else{
                requestFbAd(ctx);
            }

            // Logs the cache window that was used, whichever branch ran.
            try {
                HashMap<String, String> param = new HashMap<>();
                param.put("value", String.valueOf(expired));
                FlurryAgent.logEvent("WeaherCacheTime", param);
                EventLogger.logEventWithAttributes("WeaherCacheTime", param);
            }catch (Throwable e){

            }
        }
    }

    /**
     * Prefetches a second Facebook ad without touching fbAd, so the cached ad keeps showing. On
     * success the code only sets fbAssetLoaded and refreshes the stored time; the swap into fbAd
     * happens on the next loadFbAd call.
     */
    private void loadFbAssetAd(final Context context){
        final String placementId = "YOUR_FB_PLACEMENT_ID";

        final NativeAd assetAd = new NativeAd(context, placementId);
        // Set before the thread starts so an older prefetch worker that has not reached the lock
        // sees it was replaced and returns.
        fbAssetAd = assetAd;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    final Looper looper = Looper.myLooper();
                    HashMap<String, String> param = new HashMap<>();
                    param.put("value", "Event_Request");
                    FlurryAgent.logEvent(fbAssetTag, param);
                    EventLogger.logEventWithAttributes(fbAssetTag, param);
                    // Same handoff as the other workers: a replaced prefetch returns before
                    // loading, otherwise the previous prefetch worker's looper is quit and this
                    // one takes its place.
                    synchronized (WeatherAdManager.this){
                        if (assetAd != fbAssetAd){
                            return;
                        }
                        if (fbAssetLooper != null){
                            fbAssetLooper.quit();
                        }
                        fbAssetLooper = Looper.myLooper();
                    }
                    assetAd.setAdListener(new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ends this prefetch worker's loop; the failure is logged on the main
                            // thread.
                            looper.quit();
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        HashMap<String, String> param = new HashMap<>();
                                        param.put("value", "Event_Failed");
                                        FlurryAgent.logEvent(fbAssetTag, param);
                                        EventLogger.logEventWithAttributes(fbAssetTag, param);
                                    }catch (Exception e){

                                    }
                                }
                            });

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // A load from a prefetch ad that fbAssetAd no longer holds is ignored,
                            // so a stale ad never sets fbAssetLoaded.
                            if (ad == fbAssetAd){
                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            fbAssetLoaded = true;
                                            // Refreshing the stored time here is what lets the
                                            // swapped-in ad pass the freshness checks in loadFbAd
                                            // as a new ad.
                                            PrefsHelper.putLong(AppConstants.getWeatherAdLastTime, Calendar.getInstance().getTimeInMillis());
                                            HashMap<String, String> param = new HashMap<>();
                                            param.put("value", "Event_Loaded");
                                            FlurryAgent.logEvent(fbAssetTag, param);
                                            EventLogger.logEventWithAttributes(fbAssetTag, param);
                                        }catch (Exception e){

                                        }
                                    }
                                });
                            }
                        }

                        // No click handling here; a prefetched ad gets click tracking from the
                        // listener useCachedFbAd sets after it has been swapped into fbAd.
                        @Override
                        public void onAdClicked(Ad ad) {

                        }
                    });

                    assetAd.loadAd();
                    Looper.loop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Dereferences fbAd, so it must be non-null; loadFbAd calls it only after checking that. It
     * replaces the ad's listener and then posts the fbWallTag LockEvent at once, because the ad
     * has already loaded.
     */
    public void useCachedFbAd(final Context context){
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("value", "Event_Cache");
            FlurryAgent.logEvent(fbViewTag, param);
            EventLogger.logEventWithAttributes(fbViewTag, param);
        }catch (Exception e){

        }

        // The new listener takes the place of the request or prefetch listener, along with that
        // listener's onError handler that quit the worker looper.
        fbAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Runs on the main thread: sets fbClicked so loadFbAd will not reuse this ad,
                // posts unLockView and logs the count stored under OpenTLockView.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fbClicked = true;
                            LockEvent event = new LockEvent();
                            event.tag = unlockViewTag;
                            EventBus.getDefault().post(event);


                            HashMap<String, String> param = new HashMap<>();
                            param.put("lockNumber", String.valueOf(PrefsHelper.getInt2("OpenTLockView", 0)));
                            FlurryAgent.logEvent("AD_Weather_onAdClicked_点击广告", param);
                            EventLogger.logEvent2("AD_Weather_onAdClicked_点击广告");
                        }catch (Exception e){}
                    }
                });
            }
        });

        LockEvent event = new LockEvent();
        event.tag = fbWallTag;
        event.type = 0;
        EventBus.getDefault().post(event);
    }

    /**
     * Makes a new Facebook ad the current fbAd at once and loads it on a worker thread that has
     * its own Looper.
     */
    public void requestFbAd(final Context context){
        final String placementId = "YOUR_FB_PLACEMENT_ID";

        final NativeAd requestAd = new NativeAd(context, placementId);
        fbAd = requestAd;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    final Looper looper = Looper.myLooper();

                    FlurryAgent.logEvent("AD_Weather_请求广告");
                    EventLogger.logEvent2("AD_Weather_请求广告");
                    HashMap<String, String> param = new HashMap<>();
                    param.put("value", "Event_Request");
                    FlurryAgent.logEvent(fbViewTag, param);
                    EventLogger.logEventWithAttributes(fbViewTag, param);
                    // A replaced request returns here before loading. Otherwise the previous
                    // fbLooper is quit, whether it came from an earlier request or from a prefetch
                    // that was swapped in.
                    synchronized (WeatherAdManager.this){
                        if (requestAd != fbAd){
                            return;
                        }
                        if (fbLooper != null){
                            fbLooper.quit();
                        }
                        fbLooper = Looper.myLooper();
                    }
                    requestAd.setAdListener(new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            looper.quit();
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        FlurryAgent.logEvent("AD_Weather_AdLoadedError_广告加载失败");
                                        EventLogger.logEvent2("AD_Weather_AdLoadedError_广告加载失败");
                                        HashMap<String, String> param = new HashMap<>();
                                        param.put("value", "Event_Failed");
                                        FlurryAgent.logEvent(fbViewTag, param);
                                        EventLogger.logEventWithAttributes(fbViewTag, param);
                                    }catch (Exception e){

                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // A load that arrives after fbAd was replaced, by a newer request or
                            // by a prefetch swap, is only logged and posts no wall event.
                            if (ad != fbAd){
                                FlurryAgent.logEvent("AD_Weather_ADDif_广告对象不一致");
                                EventLogger.logEvent2("AD_Weather_ADDif_广告对象不一致");
                            }else{
                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Clearing fbClicked and storing the time make this ad
                                            // eligible for the cache branches in loadFbAd.
                                            fbClicked = false;
                                            PrefsHelper.putLong(AppConstants.getWeatherAdLastTime, Calendar.getInstance().getTimeInMillis());
                                            LockEvent event = new LockEvent();
                                            event.tag = fbWallTag;
                                            event.type = 0;
                                            EventBus.getDefault().post(event);
                                            FlurryAgent.logEvent("AD_Weather_onAdLoadedSuccess_广告加载成功");
                                            EventLogger.logEvent2("AD_Weather_onAdLoadedSuccess_广告加载成功");
                                            HashMap<String, String> param = new HashMap<>();
                                            param.put("value", "Event_Loaded");
                                            FlurryAgent.logEvent(fbViewTag, param);
                                            EventLogger.logEventWithAttributes(fbViewTag, param);
                                        }catch (Exception e){

                                        }
                                    }
                                });

                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Same click handling as in useCachedFbAd: fbClicked is set on the
                            // main thread, so the next loadFbAd requests a new ad.
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        fbClicked = true;
                                        LockEvent event = new LockEvent();
                                        event.tag = unlockViewTag;
                                        EventBus.getDefault().post(event);
                                        HashMap<String, String> param = new HashMap<>();
                                        param.put("lockNumber", String.valueOf(PrefsHelper.getInt2("OpenTLockView", 0)));
                                        FlurryAgent.logEvent("AD_Weather_onAdClicked_点击广告", param);
                                        EventLogger.logEvent2("AD_Weather_onAdClicked_点击广告");
                                    }catch (Exception e){}
                                }
                            });
                        }
                    });

                    requestAd.loadAd();
                    Looper.loop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * May return null before the first DU request, or an ad whose load has not finished.
     */
    public com.duapps.ad.e getDuAd() {
        return duAd;
    }

    /**
     * May return null before the first request, or an ad whose load has not finished or has
     * failed.
     */
    public NativeAd getFbAd() {
        return fbAd;
    }


}
