/*
 * Decides, on each lock-screen ad request, which ad source to use, and keeps loaded ads cached
 * between requests. requestAds first checks screen height and network. It then either calls
 * loadBaiduAd and loadLockAd, counting served views in a preference counter, or falls back to
 * loadHomeAd when the counter hits its configured limit or neither slot was served from cache.
 * Each load method either reuses a cached ad whose stored timestamp is recent enough, or starts a
 * worker thread with its own Looper that loads a new ad and reports through SDK callbacks. Results
 * reach the view as LockEvent posts on the default EventBus. Click and swap flags set by Facebook
 * callbacks are written through Handler posts to the main looper.
 */
package com.brinedor.locker.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.duapps.ad.a_2;
import com.duapps.ad.c_2;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.brinedor.adbuttonlib.model.FotoAdStrategy;
import com.brinedor.comlib.TCommUtil;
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
import java.util.Locale;

/**
 * Used as one process-wide object through getInstance. The constructor is public, though, and each
 * separate instance would hold its own cache, flag and looper fields.
 */
public class AdManager {
    /**
     * Created lazily by getInstance.
     */
    private static AdManager instance = null;
    private final String lockAdTag = "LockAd_FB";
    private final String assistAdTag = "AssistNewAD_Fb";
    private final String baiduAdTag = "LockViewAd_BD";
    private final String wallAdTypeKey = "Wall_Ad_TYPE";
    /**
     * Placement shared by the lock ad built in requestLockAd and the replacement built in
     * loadAssistAd.
     */
    private static final String facebookAdPlacement = "YOUR_FB_PLACEMENT_ID";
    /**
     * Parsed with Integer.valueOf each time a Baidu ad object is built, so it must be a decimal
     * integer string. Otherwise a NumberFormatException is thrown out of loadBaiduAd on the
     * caller's thread, before any worker starts.
     */
    private static final String baiduAdPlacement = "00000";

    /**
     * Replacement Facebook ad that is loaded in the background while an older cached lockAd is
     * still shown. loadLockAd promotes it to lockAd only after its load has succeeded and set
     * pendingSwap.
     */
    private NativeAd assistAd;
    /**
     * Ad handed to the lock view through getLockAd. It can still be loading, because requestLockAd
     * assigns it before calling loadAd.
     */
    private NativeAd lockAd;

    /**
     * Latest Baidu ad object. It is replaced on every non-cache load, and that replacement is what
     * makes an older, not yet registered worker exit.
     */
    private com.duapps.ad.e baiduAd;
    // Each slot's worker looper; a newer request for the same slot quits the previous one.
    private Looper assistLooper, lockLooper, baiduLooper;

    /**
     * Set by click callbacks on the main looper and cleared by every successful Facebook load.
     * While it is true, loadLockAd refuses to reuse the cached lockAd in either cache tier.
     */
    private boolean lockAdClicked = false;
    /**
     * Set by the Baidu listener's b callback and cleared by its one-argument a callback. While it
     * is true, loadBaiduAd never takes its cache branch.
     */
    private boolean baiduLoading = false;
    /**
     * Results of the latest loadLockAd and loadBaiduAd calls, read by requestAds right after it
     * calls them. loadBaiduAd leaves baiduFromCache at its previous value when it returns early
     * because ads are not yet initialized.
     */
    private boolean lockAdFromCache = false;
    private boolean baiduFromCache = false;
    /**
     * Set on the main looper when an assist ad finishes loading, and consumed (reset) at the start
     * of the next loadLockAd.
     */
    private boolean pendingSwap = false;
    /**
     * Wall-clock millis stored by requestLockAd's worker right after loadAd; the load callback
     * uses it to log Facebook response time in seconds.
     */
    private long requestStartTime = 0;

    public AdManager() {

    }

    /**
     * Double-checked locking on the class object. The outer check skips the lock once the instance
     * exists, and the inner check stops two first callers racing past the outer check from each
     * creating one.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once on a null context. Ads are only chosen when the screen is at least 800
     * pixels high and the device is either on Wi-Fi or on a mobile connection in a configured
     * country.
     */
    public void requestAds(Context context) {
        if (context == null) {
            return;
        }
        try {
            // Fabric setup errors are only reported to Crashlytics and do not stop the request.
            Fabric.with(context, new Crashlytics());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        boolean isWifi = AppUtils.isWifiConnected(context);
        boolean isInstalledFacebook = AppUtils.isPackageInstalled(context, "com.facebook.katana");
        int screenH = AppUtils.getScreenHeight(context);
        int screenW = AppUtils.getScreenWidth(context);
        // Analytics errors are swallowed here and in every later logging block, so a failing
        // logger never blocks ad loading.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("isWIFI", isWifi ? "true" : "false");
            params.put("isInstallFacebook", isInstalledFacebook ? "true" : "false");
            params.put("screenHeight", String.valueOf(screenH));
            params.put("screenWidth", String.valueOf(screenW));
            FlurryAgent.logEvent("AppLockViewUser_AD_RequestInfo_广告请求用户状态", params);
            EventLogger.logEventWithAttributes("AppLockViewUser_AD_RequestInfo_广告请求用户状态", params);
        } catch (Exception e) {

        }
        // Below 800 the request ends with no ad loaded, no event posted and no counter change.
        if (screenH < 800) {
            /* too small to show ad */
        } else {
            // On a mobile connection, the device's locale country is compared case-insensitively
            // with each configured country; for example "BR" matches a list entry "br". With no
            // config or an empty list, a non-Wi-Fi request loads nothing.
            if (isWifi == false) {
                // 3G
                if (TCommUtil.checkNetWorkConnection(context)) {
                    LockConfigInfo configInfo = LockConfigManager.getInstance().getConfigInfo();
                    if (configInfo != null && configInfo.getCountryForAppLock() != null && configInfo.getCountryForAppLock().size() > 0) {
                        String country = Locale.getDefault().getCountry();
                        for (int i = 0; i < configInfo.getCountryForAppLock().size(); i++) {
                            if (country.equalsIgnoreCase(configInfo.getCountryForAppLock().get(i))) {
                                isWifi = true;

                                try {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("country", country);
                                    FlurryAgent.logEvent("3GRequestAd_3G请求广告", params);
                                    EventLogger.logEventWithAttributes("3GRequestAd_3G请求广告", params);
                                } catch (Exception e1) {}

                                // Stops at the first match, so the mobile-request event is logged
                                // at most once per call.
                                break;
                            }
                        }
                    }
                }
            }
            if (isWifi == true) {
                // Limit on how many requests in a row may be served by the Facebook/Baidu cache
                // before one home-ad request resets the counter; without a config it is 5.
                int showFbNum;

                LockConfigInfo configInfo = LockConfigManager.getInstance().getConfigInfo();
                if (configInfo == null) {//default
                    showFbNum = 5;
                } else {
                    showFbNum = configInfo.getShowFBNum();
                }

                int currentShowNum = PrefsHelper.getInt2(AppConstants.showFbNum, 0);
                // With a limit of 5 and every request served from cache, counter values 0 to 4
                // take this branch and raise it to 5, so the sixth request takes the home path and
                // resets it to 0. A limit of 0 or below sends every request to the home path.
                if (currentShowNum < showFbNum) {
                    // show FB ad
                    loadBaiduAd(context);

                    // Both load methods set their fromCache flags synchronously before returning,
                    // so the check below reflects this call and not the workers they may start.
                    loadLockAd(context);

                    // The counter only moves when at least one slot had an ad ready from cache.
                    // With neither cached, loadHomeAd is also called, while any background loads
                    // started above keep running and post their own events when they finish.
                    if (lockAdFromCache || baiduFromCache) {

                        try {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("Value", "FaceBook");
                            FlurryAgent.logEvent("Wall_Ad_TYPE", params);
                            EventLogger.logEventWithAttributes("Wall_Ad_TYPE", params);
                        } catch (Throwable e1) {}

                        PrefsHelper.putInt(AppConstants.showFbNum, currentShowNum + 1);
                    } else {
                        loadHomeAd(context);
                    }
                } else {
                    // show home native ad

                    loadHomeAd(context);

                    //reset
                    PrefsHelper.putInt(AppConstants.showFbNum, 0);

                }

                // Logs the limit in use, including the default of 5.
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("value", String.valueOf(showFbNum));
                    FlurryAgent.logEvent("showFbNum", params);
                    EventLogger.logEventWithAttributes("showFbNum", params);
                } catch (Exception e1) {}

            }
        }
    }

    /**
     * Reuses the previous Baidu ad when four things hold: its stored load time is within the
     * configured minutes, the object exists, its a() returns true, and no load is in progress.
     * Otherwise it builds a new object and loads it on a worker thread. Does nothing until
     * LockerApplication.adInitialized is true.
     */
    private void loadBaiduAd(final Context context) {
        if (!LockerApplication.adInitialized) {
            return;
        }
        int baiDuCacheTime;
        LockConfigInfo configInfo =LockConfigManager.getInstance().getConfigInfo();
        if (configInfo == null) {
            // Default window of 30 minutes when no config is loaded.
            baiDuCacheTime = 30;
        } else {
            baiDuCacheTime = configInfo.getaDuCacheTime();
        }
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("value", String.valueOf(baiDuCacheTime));
            FlurryAgent.logEvent("baiDuCacheTime", params);
            EventLogger.logEventWithAttributes("baiDuCacheTime", params);
        } catch (Exception e1) {}

        // Example: with a 30-minute window, a stored load time that passes the check, an ad whose
        // a() is true and baiduLoading false, the ready event is posted right away and no worker
        // starts.
        if (AppUtils.isWithinMinutes(AppConstants.getBaiDuAdLastTime,
                baiDuCacheTime, context) && baiduAd != null && baiduAd.a() && !baiduLoading) {
            LockEvent event = new LockEvent();
            event.tag = "LockViewAd_BDU";
            event.type = 0;
            EventBus.getDefault().post(event);
            // Read by requestAds right after this method returns.
            baiduFromCache = true;

            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("Value", "Event_Cache");
                FlurryAgent.logEvent("LockViewAd_BD", params);
                EventLogger.logEventWithAttributes("LockViewAd_BD", params);
            } catch (Exception e1) {}

        } else {
            baiduFromCache = false;
            // The field is replaced before the thread starts, so any worker started by an earlier
            // call can see it is stale by comparing identities.
            final com.duapps.ad.e bdAd = baiduAd = new com.duapps.ad.e(context, Integer.valueOf(baiduAdPlacement));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The worker gets its own Looper so SDK callbacks can be delivered on it.
                        // Looper.loop() blocks until the looper is quit, which the failure
                        // callbacks or a newer Baidu request do; after a load it stays for the ad's
                        // click callbacks until then.
                        Looper.prepare();
                        final Looper looper = Looper.myLooper();
                        try {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("Value", "Event_Request");
                            FlurryAgent.logEvent("LockViewAd_BD", params);
                            EventLogger.logEventWithAttributes("LockViewAd_BD", params);
                        } catch (Throwable e1) {}
                        // Locking on this AdManager makes the stale check and looper replacement
                        // one step against other workers. A stale worker returns before attaching
                        // a listener, so its thread ends without ever looping.
                        synchronized (AdManager.this) {
                            if (bdAd != baiduAd) {
                                return;
                            }
                            // Quitting makes the older worker's Looper.loop return, which ends
                            // that thread.
                            if (baiduLooper != null) {
                                baiduLooper.quit();
                            }
                            baiduLooper = Looper.myLooper();
                        }
                        bdAd.a(new c_2() {
                            @Override
                            public void a(com.duapps.ad.e ad, a_2 duAdInfo) {
                                looper.quit();
                                try {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("Value", "Event_Failed");
                                    FlurryAgent.logEvent("LockViewAd_BD", params);
                                    EventLogger.logEventWithAttributes("LockViewAd_BD", params);
                                } catch (Throwable e1) {}
                            }

                            @Override
                            public void a(com.duapps.ad.e ad) {
                                // Posts the same ready event as the cache branch and clears
                                // baiduLoading. It also stores the load time that the next cache
                                // check measures against. The looper is left running.
                                try {
                                    LockEvent event = new LockEvent();
                                    event.tag = "LockViewAd_BDU";
                                    event.type = 0;
                                    EventBus.getDefault().post(event);
                                    baiduLoading = false;

                                    PrefsHelper.putLong(AppConstants.getBaiDuAdLastTime, Calendar.getInstance().getTimeInMillis());
                                    try {
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("Value", "Event_Loaded");
                                        FlurryAgent.logEvent("LockViewAd_BD", params);
                                        EventLogger.logEventWithAttributes("LockViewAd_BD", params);
                                    } catch (Throwable e1) {}
                                } catch (Throwable e1) {}
                            }

                            @Override
                            public void b(com.duapps.ad.e ad) {
                                // Marks a load in progress, so a call arriving meanwhile starts a
                                // new request instead of reusing the cache.
                                baiduLoading = true;
                            }
                        });
                        bdAd.c();
                        Looper.loop();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Chooses between server-provided home ad info and a local fallback. It posts one LockEvent
     * tagged LockViewAd_FB on every call: type 4 in the server case, type 3 in the local case.
     * Public, and also used by requestAds when the Facebook/Baidu path is skipped or has nothing
     * cached.
     */
    public void loadHomeAd(final Context context) {
        int homeCacheTime;
        LockConfigInfo configInfo = LockConfigManager.getInstance().getConfigInfo();
        if (configInfo == null) {
            homeCacheTime = 30;
        } else {
            homeCacheTime = configInfo.getaHomeCacheTime();
        }
        // The server branch needs non-empty wall info from FotoAdStrategy and a homeServerCache
        // timestamp within homeCacheTime minutes. This check passes a null context to
        // isWithinMinutes.
        if (!TextUtils.isEmpty(FotoAdStrategy.getMadWallInfo()) &&
                AppUtils.isWithinMinutes(AppConstants.homeServerCache, homeCacheTime, null)) {
            //from server
            LockEvent event = new LockEvent();
            event.type = 4;
            event.tag = "LockViewAd_FB";
            EventBus.getDefault().post(event);

            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("Value", "HomeServer");
                FlurryAgent.logEvent("Wall_Ad_TYPE", params);
                EventLogger.logEventWithAttributes("Wall_Ad_TYPE", params);
            } catch (Throwable e1) {}
        } else {
            //local
            if (AppUtils.isWifiConnected(context)) {
                // Only on Wi-Fi is the strategy reloaded and the homeServerCache timestamp
                // renewed. A later call inside the window can then take the server branch if the
                // info is non-empty. Off Wi-Fi the timestamp is left as it was.
                FotoAdStrategy.loadStrategyOnceOnStartRemoved(context);
                PrefsHelper.putLong(AppConstants.homeServerCache, Calendar.getInstance().getTimeInMillis());
            }

            // Posted in both network cases, so the local branch always notifies the view even when
            // nothing was reloaded.
            LockEvent event = new LockEvent();
            event.type = 3;
            event.tag = "LockViewAd_FB";
            EventBus.getDefault().post(event);

            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("Value", "Local");
                FlurryAgent.logEvent("Wall_Ad_TYPE", params);
                EventLogger.logEventWithAttributes("Wall_Ad_TYPE", params);
            } catch (Throwable e1) {}
        }

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("Value", String.valueOf(homeCacheTime));
            FlurryAgent.logEvent("HomeCahceTime", params);
            EventLogger.logEventWithAttributes("HomeCahceTime", params);
        } catch (Throwable e1) {}
    }

    /**
     * Serves the Facebook lock ad in three tiers, all measured from the stored getAdLastTime
     * timestamp. Within the configured window the cached ad is reused. Within 180 minutes it is
     * reused while a replacement loads in the background. Beyond that, or with no loaded,
     * unclicked ad, a fresh request replaces it.
     */
    private void loadLockAd(final Context context) {
        if (context == null) {
            return;
        }

        // This must run before the cache check. A replacement loaded by loadAssistAd is promoted
        // here, so the check below sees the newer ad and its newer timestamp. Its worker looper
        // is promoted with it, and the replaced lockAd's worker is quit.
        if (pendingSwap) {
            // Uses the same lock as the workers' registration blocks, so no worker can swap
            // assistLooper or lockLooper midway. assistLooper is cleared so the next loadAssistAd
            // cannot quit the looper that lockAd now owns.
            synchronized (AdManager.this) {
                lockAd = assistAd;
                if (lockLooper != null) {
                    lockLooper.quit();
                }
                lockLooper = assistLooper;
                assistLooper = null;
            }
            pendingSwap = false;
        }

        int wallCacheTime;
        LockConfigInfo configInfo = LockConfigManager.getInstance().getConfigInfo();
        if (configInfo == null) {
            wallCacheTime = 30;
        } else {
            wallCacheTime = configInfo.getaWallCacheTime();
        }

        // Example with wallCacheTime 30: a timestamp that passes the 180-minute check but not the
        // 30-minute one takes the middle branch, which shows the cached ad and calls loadAssistAd.
        // One that fails both, or a clicked ad, goes to requestLockAd.
        if (AppUtils.isWithinMinutes(AppConstants.getAdLastTime,
                wallCacheTime, context) && lockAd != null && lockAd.isAdLoaded() && !lockAdClicked) {
            try {
                FlurryAgent.logEvent("AppLockViewADLoadFromCache_获取缓存广告");
                EventLogger.logEvent2("AppLockViewADLoadFromCache_获取缓存广告");

                HashMap<String, String> params = new HashMap<>();
                params.put("value", "Event_Cache");
                FlurryAgent.logEvent(lockAdTag, params);
                EventLogger.logEventWithAttributes(lockAdTag, params);
            } catch (Exception e1) {}
            // A reused ad gets no new load callback from this call. bindLockAdListener therefore
            // posts the ready event itself and installs click tracking, which a freshly promoted
            // assist ad would otherwise lack.
            bindLockAdListener(context);
            lockAdFromCache = true;
        } else {
            if (AppUtils.isWithinMinutes(AppConstants.getAdLastTime,
                    180, context) && lockAd != null && lockAd.isAdLoaded() && !lockAdClicked) {
                try {
                    FlurryAgent.logEvent("AppLockViewADLoadFromCache_获取缓存广告");
                    EventLogger.logEvent2("AppLockViewADLoadFromCache_获取缓存广告");

                    HashMap<String, String> params = new HashMap<>();
                    params.put("value", "Event_Cache");
                    FlurryAgent.logEvent(lockAdTag, params);
                    EventLogger.logEventWithAttributes(lockAdTag, params);
                } catch (Exception e1) {}
                bindLockAdListener(context);
                lockAdFromCache = true;

                // The replacement goes into assistAd and leaves lockAd alone, so the view keeps
                // the current ad. It becomes lockAd only at the next loadLockAd after its load
                // succeeds.
                loadAssistAd(context);

            } else {
                lockAdFromCache = false;
                // requestLockAd replaces lockAd immediately, so getLockAd returns a not-yet-loaded
                // ad until the ready event is posted.
                requestLockAd(context);
            }
        }

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("time", String.valueOf(wallCacheTime));
            FlurryAgent.logEvent("Config", params);
            EventLogger.logEventWithAttributes("Config", params);
        } catch (Exception e1) {}

    }

    /**
     * Loads a Facebook ad into assistAd on a worker thread with its own looper. A successful load
     * only marks it for promotion and posts no LockEvent, so the view is not told until loadLockAd
     * promotes it.
     */
    private void loadAssistAd(final Context context) {
        // Assigning the field before the thread starts lets any newer call mark this worker stale.
        final NativeAd nativeAd = assistAd = new NativeAd(context, facebookAdPlacement);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    final Looper looper = Looper.myLooper();
                    HashMap<String, String> requestParams = new HashMap<>();
                    requestParams.put("value", "Event_Request");
                    FlurryAgent.logEvent(assistAdTag, requestParams);
                    EventLogger.logEventWithAttributes(assistAdTag, requestParams);
                    // Same stale check and looper replacement as the other workers, under the same
                    // lock as the promotion in loadLockAd.
                    synchronized (AdManager.this) {
                        if (nativeAd != assistAd) {
                            return;
                        }
                        if (assistLooper != null) {
                            assistLooper.quit();
                        }
                        assistLooper = Looper.myLooper();
                    }
                    nativeAd.setAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Quitting ends this worker's thread; the failure log is posted to the
                            // main looper.
                            looper.quit();
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("value", "Event_Failed");
                                        FlurryAgent.logEvent(assistAdTag, params);
                                        EventLogger.logEventWithAttributes(assistAdTag, params);
                                    } catch (Exception e1) {}
                                }
                            });
                        }

                        @Override
                        public void onAdLoaded(final Ad ad) {
                            // Identity check against the current field: an ad already replaced by
                            // a newer loadAssistAd call only logs a mismatch event.
                            if (ad != assistAd) {
                                FlurryAgent.logEvent("AssistNativeAdDif_广告对象不一致");
                                EventLogger.logEvent2("AssistNativeAdDif_广告对象不一致");
                            } else {
                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Runs on the main looper. It clears the click flag
                                            // and stores a fresh load time, so the cache checks
                                            // after promotion measure from this load. lockAd
                                            // itself stays unchanged until loadLockAd sees
                                            // pendingSwap.
                                            lockAdClicked = false;
                                            pendingSwap = true;
                                            PrefsHelper.putLong(AppConstants.getAdLastTime, Calendar.getInstance().getTimeInMillis());

                                            try {
                                                HashMap<String, String> params = new HashMap<>();
                                                params.put("value", "Event_Loaded");
                                                FlurryAgent.logEvent(assistAdTag, params);
                                                EventLogger.logEventWithAttributes(assistAdTag, params);
                                            } catch (Exception e1) {}
                                        } catch (Exception e) {}
                                    }
                                });
                            }
                        }

                        // Empty, so clicks on this ad are only recorded once it has been promoted
                        // and bindLockAdListener has replaced this listener.
                        @Override
                        public void onAdClicked(Ad ad) {

                        }
                    });
                    nativeAd.loadAd();
                    // After a successful load the looper keeps running. It is quit when a newer
                    // assist worker registers or, after promotion, when lockLooper is replaced
                    // again.
                    Looper.loop();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Replaces lockAd with a new Facebook ad and loads it on a worker thread. On success it clears
     * the click flag, stores the load time, posts the ready event and logs the response time.
     */
    private void requestLockAd(final Context context) {
        final NativeAd nativeAd = new NativeAd(context, facebookAdPlacement);
        // Assigned on the caller's thread before the worker starts, so both the stale check and
        // the onAdLoaded identity check compare against this object.
        lockAd = nativeAd;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    final Looper looper = Looper.myLooper();
                    HashMap<String, String> requestParams = new HashMap<>();
                    requestParams.put("value", "Event_Request");
                    FlurryAgent.logEvent(lockAdTag, requestParams);
                    EventLogger.logEventWithAttributes(lockAdTag, requestParams);
                    synchronized (AdManager.this) {
                        if (nativeAd != lockAd) {
                            return;
                        }
                        // Replaces the previous lock worker, including one promoted from the
                        // assist slot by loadLockAd.
                        if (lockLooper != null) {
                            lockLooper.quit();
                        }
                        lockLooper = Looper.myLooper();
                    }
                    nativeAd.setAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            looper.quit();
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("value", "Event_Failed");
                                        FlurryAgent.logEvent(lockAdTag, params);
                                        EventLogger.logEventWithAttributes(lockAdTag, params);
                                    } catch (Exception e1) {}
                                }
                            });
                        }

                        @Override
                        public void onAdLoaded(final Ad ad) {
                            // A load for an ad that is no longer lockAd only logs a mismatch; the
                            // ready event is posted only for the current lock ad.
                            if (ad != lockAd) {
                                FlurryAgent.logEvent("AppLockViewNativeAdDif_广告对象不一致");
                                EventLogger.logEvent2("AppLockViewNativeAdDif_广告对象不一致");
                            } else {
                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            lockAdClicked = false;
                                            PrefsHelper.putLong(AppConstants.getAdLastTime, Calendar.getInstance().getTimeInMillis());
                                            LockEvent event1 = new LockEvent();
                                            event1.tag = "LockViewAd_FB";
                                            event1.type = 0;
                                            EventBus.getDefault().post(event1);
                                            try {
                                                HashMap<String, String> params = new HashMap<>();
                                                params.put("value", "Event_Loaded");
                                                FlurryAgent.logEvent(lockAdTag, params);
                                                EventLogger.logEventWithAttributes(lockAdTag, params);
                                            } catch (Exception ex) {}
                                            // Integer division truncates to whole seconds: a start
                                            // stored at 10,000 ms and a load handled at 13,500 ms
                                            // gives (13,500 - 10,000) / 1000 = 3.
                                            long now = Calendar.getInstance().getTimeInMillis();
                                            long second = (now - requestStartTime) / 1000;
                                            try {
                                                HashMap<String, String> params = new HashMap<>();
                                                params.put("value", String.valueOf(second));
                                                FlurryAgent.logEvent("ResTimeForFB_请求FB时间", params);
                                                EventLogger.logEventWithAttributes("ResTimeForFB_请求FB时间", params);
                                            } catch (Exception e1) {}
                                        } catch (Exception e) {}
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Sets lockAdClicked on the main looper. While it stays true,
                            // loadLockAd skips both cache tiers and requests a new ad.
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        lockAdClicked = true;
                                        FlurryAgent.logEvent("AppLockViewClick_悬浮窗点击广告");
                                        EventLogger.logEvent2("AppLockViewClick_悬浮窗点击广告");
                                    } catch (Exception e) {}
                                }
                            });
                        }
                    });
                    nativeAd.loadAd();
                    requestStartTime = Calendar.getInstance().getTimeInMillis();
                    Looper.loop();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Replaces lockAd's listener with one that only records clicks, then posts the LockViewAd_FB
     * type 0 event so the view shows the already loaded ad. lockAd must be non-null, which both
     * callers check first. With an empty onError, this ad's worker looper is quit only when a
     * newer worker or a promotion replaces it.
     */
    private void bindLockAdListener(final Context context) {
        lockAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(final Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            lockAdClicked = true;
                            FlurryAgent.logEvent("AppLockViewClick_悬浮窗点击广告");
                            EventLogger.logEvent2("AppLockViewClick_悬浮窗点击广告");
                        } catch (Exception e) {}
                    }
                });
            }
        });
        LockEvent event1 = new LockEvent();
        event1.tag = "LockViewAd_FB";
        event1.type = 0;
        EventBus.getDefault().post(event1);
    }

    /**
     * Null before the first Facebook request. Otherwise it may be an ad whose load has not
     * finished, since requestLockAd assigns the field before loading; isAdLoaded tells the two
     * apart.
     */
    public NativeAd getLockAd() {
        return lockAd;
    }

    /**
     * Null before the first non-cache Baidu load, and replaced at the start of each later one.
     */
    public com.duapps.ad.e getBaiduAd() {
        return baiduAd;
    }
}
