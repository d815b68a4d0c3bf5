/*
 * Keeps one shared manager that loads two Facebook NativeAds, a bottom slot and an ad-view slot,
 * and hands each to whichever listener is registered. Each request stores a new NativeAd in its
 * slot's field and starts a worker thread with its own Looper. Under the instance lock, the worker
 * returns if a newer request has replaced the field; otherwise it quits the previous worker's
 * looper and takes its place. SDK callbacks are reposted to the main looper before listeners run,
 * and Flurry and EventLogger get an event at each step. For the ad-view slot, refreshAdView reuses
 * a loaded, unclicked ad while its load time passes the cache check, and requests a new one
 * otherwise.
 */
package com.brinedor.locker.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;

import java.util.Calendar;
import java.util.HashMap;

public class AdViewManager {

    /**
     * Created lazily by getInstance.
     */
    private static AdViewManager instance = null;
    /**
     * Written by the request methods on the caller's thread and read by worker threads and
     * callbacks; whichever object a field holds now is the one request still treated as live.
     */
    private volatile NativeAd adViewNativeAd, bottomNativeAd;
    /**
     * Looper of the worker thread now serving each slot; quitting it lets that thread's
     * Looper.loop() return so the thread ends.
     */
    private Looper bottomLooper, adViewLooper;
    /**
     * Registered by callers and may be null; each use checks for null first.
     */
    private BottomAdListener bottomListener;
    private AdViewListener   viewListener;

    private final String weatherViewFbEvent = "WeahterViewAd_FB";
    private final String chargeViewFbEvent  = "ChargeViewAd_FB";
    private final String adViewFbEvent      = "ADviewAd_FB";
    private final String mainActivityFbEvent      = "MainActicity_FB";

    /**
     * True after the ad-view ad is clicked and reset when a fresh one loads; while true,
     * refreshAdView never serves the stored ad from cache.
     */
    private boolean adViewClicked = false;

    public void setBottomListener(BottomAdListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    public void setViewListener(AdViewListener viewListener) {
        this.viewListener = viewListener;
    }


    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock keeps two racing first calls from creating two managers.
     */
    public static AdViewManager getInstance() {
        if (instance == null) {
            synchronized (AdViewManager.class) {
                if (instance == null) {
                    instance = new AdViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * May be null before the first request, or an ad that is still loading.
     */
    public NativeAd getAdViewNativeAd() {
        return adViewNativeAd;
    }

    /**
     * Returns without doing anything if there is no context or AppUtils reports no Wi-Fi
     * connection. The field is assigned before the thread starts, so a second call made before the
     * first worker runs makes that first worker return early at its stale check.
     */
    public void loadBottomAd(final Context context) {
        if (context == null || !AppUtils.isWifiConnected(context)) {
            return;
        }

        final NativeAd nativeAd = new NativeAd(context, "YOUR_FB_BOTTOM_PLACEMENT_ID");
        bottomNativeAd = nativeAd;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // prepare must come before myLooper and loop below; loop then keeps this
                    // thread running until its looper is quit.
                    Looper.prepare();
                    FlurryAgent.logEvent("AD_Bottom_equest_请求广告");
                    EventLogger.logEvent2("AD_Bottom_equest_请求广告");
                    // The check and the looper swap happen together under the instance lock, so
                    // two workers cannot both register as current. A stale worker returns before
                    // calling loadAd, and its thread ends without entering the loop.
                    synchronized (AdViewManager.this) {
                        if (nativeAd != bottomNativeAd) {
                            return;
                        }
                        if (bottomLooper != null) {
                            bottomLooper.quit();
                        }
                        bottomLooper = Looper.myLooper();
                    }
                    nativeAd.setAdListener(new AdListener() {


                        @Override
                        public void onError(Ad ad, final AdError adError) {
                            // Reposting to the main looper means listeners always run on the UI
                            // thread, whatever thread the SDK calls back on.
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (bottomListener != null) {
                                            bottomListener.onAdFailed();
                                        }
                                        FlurryAgent.logEvent("AD_Bottom_AdLoadedError_广告加载失败");
                                        EventLogger.logEvent2("AD_Bottom_AdLoadedError_广告加载失败");
                                    } catch (Exception ignore) {

                                    }
                                }
                            });

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // A load from an ad that a later loadBottomAd call has replaced is
                            // dropped, and only the mismatch is logged.
                            if (ad != bottomNativeAd) {
                                FlurryAgent.logEvent("AD_Bottom_ADDif_广告对象不一致");
                                EventLogger.logEvent2("AD_Bottom_ADDif_广告对象不一致");
                                return;
                            }

                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (bottomListener != null) {
                                            bottomListener.onAdLoaded(bottomNativeAd);
                                        }
                                        FlurryAgent.logEvent("AD_Bottom_onAdLoadedSuccess_广告加载成功");
                                        EventLogger.logEvent2("AD_Bottom_onAdLoadedSuccess_广告加载成功");


                                    } catch (Exception ignore) {

                                    }
                                }
                            });

                        }

                        @Override
                        public void onAdClicked(Ad ad) {


                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (bottomListener != null) {
                                            bottomListener.onAdClicked();
                                        }
                                        HashMap<String, String> map = new HashMap<>();
                                        // lockNumber is the stored "OpenTLockView" int, with 0
                                        // passed as the fallback.
                                        map.put("lockNumber", String.valueOf(PrefsHelper.getInt2("OpenTLockView", 0)));
                                        FlurryAgent.logEvent("AD_Bottom_onAdClicked_点击广告", map);
                                        EventLogger.logEvent2("AD_Bottom_onAdClicked_点击广告");


                                    } catch (Exception ignore) {

                                    }
                                }
                            });
                        }
                    });

                    // After loadAd starts, loop blocks this thread until a newer bottom request
                    // quits its looper.
                    nativeAd.loadAd();
                    Looper.loop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * cacheTime is 30 when LockConfigManager has no config, otherwise the configured value. For
     * example, an unclicked, loaded ad whose last load stamp passes isWithinMinutes for 30 minutes
     * is shown again; if the ad is missing, unloaded, clicked, or the stamp fails the check, a new
     * request is made.
     */
    public void refreshAdView(Context context) {

        if (context == null || !AppUtils.isWifiConnected(context)) {
            return;
        }


        LockConfigInfo info = LockConfigManager.getInstance().getConfigInfo();
        int cacheTime = info == null ? 30 : info.getaWallCacheTime();


        // The key checked here is the one onAdLoaded stamps, so only a successful fresh load can
        // reopen the cache path.
        if (adViewNativeAd != null && adViewNativeAd.isAdLoaded() && !adViewClicked
                && AppUtils.isWithinMinutes(AppConstants.requestAdForAdViewLastTime, cacheTime, context)) {
            try {
                FlurryAgent.logEvent("ADViewLoadFromCache_获取缓存广告");
                EventLogger.logEvent2("ADViewLoadFromCache_获取缓存广告");

                HashMap<String, String> map = new HashMap<>();
                map.put("value", "Event_Cache");
                FlurryAgent.logEvent(adViewFbEvent, map);
                EventLogger.logEventWithAttributes(adViewFbEvent, map);
            } catch (Exception ignore) {

            }
            // This is safe to call only because the condition above proved adViewNativeAd is
            // non-null and loaded.
            showCachedAdView(context);
        } else {
            requestAdView(context);
        }


        // The cache time is logged on both the cache path and the request path.
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("value", String.valueOf(cacheTime));
            FlurryAgent.logEvent("ADViewCacheTime", map);
            EventLogger.logEventWithAttributes("ADViewCacheTime", map);
        } catch (Throwable ignored) {

        }
    }


    /**
     * Same worker pattern as loadBottomAd, using adViewNativeAd and adViewLooper. There is no
     * Wi-Fi check here; its only caller, refreshAdView, has already done it.
     */
    private void requestAdView(final Context context) {
        final NativeAd nativeAd = new NativeAd(context, "YOUR_FB_ADVIEW_PLACEMENT_ID");
        adViewNativeAd = nativeAd;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    // Request analytics are sent from the worker thread before the stale check, so
                    // a request that is later dropped is still counted.
                    FlurryAgent.logEvent("ADView_请求广告");
                    EventLogger.logEvent2("ADView_请求广告");

                    HashMap<String, String> map = new HashMap<>();
                    map.put("value", "Event_Request");
                    FlurryAgent.logEvent(adViewFbEvent, map);
                    EventLogger.logEventWithAttributes(adViewFbEvent, map);
                    synchronized (AdViewManager.this) {
                        if (nativeAd != adViewNativeAd) {
                            return;
                        }
                        if (adViewLooper != null) {
                            adViewLooper.quit();
                        }
                        adViewLooper = Looper.myLooper();
                    }
                    nativeAd.setAdListener(new AdListener() {


                        @Override
                        public void onError(Ad ad, final AdError adError) {
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (viewListener != null) {
                                            viewListener.onAdFailed();
                                        }
                                        FlurryAgent.logEvent("AdLoadedError_广告加载失败");
                                        EventLogger.logEvent2("AdLoadedError_广告加载失败");

                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("value", "Event_Failed");
                                        FlurryAgent.logEvent(adViewFbEvent, map);
                                        EventLogger.logEventWithAttributes(adViewFbEvent, map);
                                    } catch (Exception ignore) {

                                    }
                                }
                            });

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Drops loads from an ad that a newer requestAdView has replaced.
                            if (ad != adViewNativeAd) {
                                FlurryAgent.logEvent("ADView_ADDif_广告对象不一致");
                                EventLogger.logEvent2("ADView_ADDif_广告对象不一致");
                                return;
                            }

                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        // Clearing the click flag and stamping the load time
                                        // together make this ad eligible for the cache path in
                                        // refreshAdView.
                                        adViewClicked = false;
                                        PrefsHelper.putLong(AppConstants.requestAdForAdViewLastTime, Calendar.getInstance().getTimeInMillis());
                                        if (viewListener != null) {
                                            viewListener.onAdLoaded(adViewNativeAd);
                                        }
                                        FlurryAgent.logEvent("AdLoadedSuccess_广告加载成功");
                                        EventLogger.logEvent2("AdLoadedSuccess_广告加载成功");

                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("value", "Event_Loaded");
                                        FlurryAgent.logEvent(adViewFbEvent, map);
                                        EventLogger.logEventWithAttributes(adViewFbEvent, map);

                                    } catch (Exception ignore) {

                                    }
                                }
                            });

                        }

                        @Override
                        public void onAdClicked(Ad ad) {


                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        // Marks the shown ad as used, so the next refreshAdView
                                        // requests a fresh one instead of reusing it.
                                        adViewClicked = true;
                                        if (viewListener != null) {
                                            viewListener.onAdClicked();
                                        }

                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("lockNumber", String.valueOf(PrefsHelper.getInt2("OpenTLockView", 0)));
                                        FlurryAgent.logEvent("AdClicked_广告点击", map);
                                        EventLogger.logEvent2("AdClicked_广告点击");


                                    } catch (Exception ignore) {

                                    }
                                }
                            });
                        }
                    });

                    nativeAd.loadAd();
                    // Blocks until a newer ad-view request quits this looper.
                    Looper.loop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Replaces the stored ad's listener so that only clicks are acted on; load and error callbacks
     * are ignored because the ad already loaded. Unlike a fresh load, viewListener.onAdLoaded is
     * called directly on refreshAdView's calling thread, not posted. The caller must ensure
     * adViewNativeAd is non-null.
     */
    private void showCachedAdView(final Context context) {
        adViewNativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Click handling mirrors the fresh-load path: set the flag on the main thread,
                // notify, and log the click with the lock count.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            adViewClicked = true;
                            if (viewListener != null) {
                                viewListener.onAdClicked();
                            }

                            HashMap<String, String> map = new HashMap<>();
                            map.put("lockNumber", String.valueOf(PrefsHelper.getInt2("OpenTLockView", 0)));
                            FlurryAgent.logEvent("AdClicked_广告点击", map);
                            EventLogger.logEvent2("AdClicked_广告点击");


                        } catch (Exception ignore) {

                        }
                    }
                });
            }
        });

        if (viewListener != null) {
            viewListener.onAdLoaded(adViewNativeAd);
        }
    }


    /**
     * Callbacks for the bottom slot; each call is posted to the main looper.
     */
    public interface BottomAdListener {
        void onAdFailed();


        void onAdLoaded(NativeAd adViewNativeAd);


        void onAdClicked();
    }


    /**
     * Callbacks for the ad-view slot. Fresh-load calls are posted to the main looper, but
     * onAdLoaded on the cache path runs on the thread that called refreshAdView.
     */
    public interface AdViewListener {
        void onAdFailed();


        void onAdLoaded(NativeAd adViewNativeAd);


        void onAdClicked();
    }
}
