/*
 * Keeps one Facebook native ad ready for the wallpaper list, requesting a new one when online and
 * the cache window has passed (the config's getaThemeCacheTime, or 30 minutes), when there is no
 * loaded ad, or after a failure or click. It reads and writes the same getThemeAdLastTime stamp as
 * ThemeListAdManager, so a load in either resets the window for both. Unlike the theme list,
 * requestAd quits the old worker's looper itself on the caller's thread, under the manager lock,
 * before starting the new worker, and a load error does not end the worker. Callbacks post their
 * state changes and listener calls to the main looper.
 */
package com.brinedor.locker.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.HashMap;

public class WallpaperListAdManager {

    private static WallpaperListAdManager instance=null;
    /**
     * Creates the shared manager on first use; the check is repeated under the class lock so
     * concurrent first calls construct one instance.
     */
    public static WallpaperListAdManager getInstance(){

        if (instance==null){
            synchronized (WallpaperListAdManager.class){
                if (instance==null){
                    instance=new WallpaperListAdManager();
                }
            }

        }

        return instance;
    }


    public WallpaperListAdManager() {
        adFailed =false;
    }


    private final String wallpaperEventTag="WallpaperListAd_FB";



    private NativeAd nativeAd;
    /**
     * Set on an error or a click and cleared by a successful load; while set, loadAds always
     * requests a new ad.
     */
    private boolean adFailed;
    private WallpaperListAdListener listener;
    /**
     * Null between requestAd quitting the old looper and the new worker registering its own.
     */
    private Looper workerLooper;

    public void loadAds(Context context){
        if (context==null){
            return;
        }
        try {
            Fabric.with(context, new Crashlytics());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        if (TCommUtil.checkNetWorkConnection(context)){

            LockConfigInfo configInfo= LockConfigManager.getInstance().getConfigInfo();
            int aThemListCacheTime=configInfo==null?30:configInfo.getaThemeCacheTime();

            // For example, with a 30-minute window and a stamp 40 minutes old, a new request is
            // made even though the cached ad is loaded.
            if ((!AppUtils.isWithinMinutes(AppConstants.getThemeAdLastTime,aThemListCacheTime,context))||nativeAd==null||!nativeAd.isAdLoaded()||this.adFailed){
                requestAd(context);
            }
        }
    }

    private void requestAd(final Context context){
        final NativeAd requestedAd = new NativeAd(context, "YOUR_FACEBOOK_LIST_PLACEMENT_ID");
        // The old looper is quit and nativeAd replaced in one locked step, so a worker cannot
        // register a looper for an ad that has already been replaced.
        synchronized (this) {
            if (workerLooper!=null){
                workerLooper.quit();
                workerLooper=null;
            }
            nativeAd = requestedAd;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Looper.prepare();
                    // A worker whose ad was replaced before it got here returns without loading or
                    // registering a looper.
                    synchronized (WallpaperListAdManager.this) {
                        if (requestedAd!=nativeAd){
                            return;
                        }
                        workerLooper=Looper.myLooper();
                    }
                    HashMap<String, String> map=new HashMap<>();
                    map.put("value","Event_Request");
                    FlurryAgent.logEvent(wallpaperEventTag,map);
                    EventLogger.logEventWithAttributes(wallpaperEventTag,map);
                    requestedAd.setAdListener(new AdListener() {


                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Only a load of the current ad stamps the time and clears adFailed;
                            // any other ad is logged under a fixed mismatch event name.
                            if (ad==nativeAd){
                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            PrefsHelper.putLong(AppConstants.getThemeAdLastTime, Calendar.getInstance().getTimeInMillis());
                                            adFailed =false;
                                            HashMap<String, String> map=new HashMap<>();
                                            map.put("value","Event_Loaded");
                                            FlurryAgent.logEvent(wallpaperEventTag,map);
                                            EventLogger.logEventWithAttributes(wallpaperEventTag,map);
                                        }catch (Exception e){

                                        }

                                    }
                                });

                            }else {
                                FlurryAgent.logEvent("WallpaperListNativeAdDif_广告对象不一致");
                                EventLogger.logEvent2("WallpaperListNativeAdDif_广告对象不一致");
                            }

                        }
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Acts on an error from any ad without checking which one: it notifies
                            // the listener, sets adFailed and logs Event_Failed.
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (listener!=null){
                                            listener.onAdFailed();
                                        }
                                        adFailed =true;
                                        HashMap<String, String> map=new HashMap<>();
                                        map.put("value","Event_Failed");
                                        FlurryAgent.logEvent(wallpaperEventTag,map);
                                        EventLogger.logEventWithAttributes(wallpaperEventTag,map);
                                    }catch (Exception e){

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
                                        // A click sets adFailed, so the next loadAds requests a
                                        // new ad, and calls onAdClicked3.
                                        adFailed =true;
                                        if (listener!=null){
                                            listener.onAdClicked3();
                                        }

                                        FlurryAgent.logEvent("WallpaperListAdClick_壁纸列表点击广告");
                                        EventLogger.logEvent2("WallpaperListAdClick_壁纸列表点击广告");
                                    }catch (Exception e){
                                    }
                                }
                            });
                        }

                    });
                    // The listener is attached before loadAd so that no callback is missed.
                    requestedAd.loadAd();
                    // Keeps the worker alive to receive callbacks until a newer request replaces
                    // the ad and quits this looper.
                    Looper.loop();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * True after an error or a click, until the next successful load of the current ad.
     */
    public boolean isAdFailed() {
        return adFailed;
    }


    /**
     * Both methods are called from the main looper.
     */
    public interface WallpaperListAdListener {
        public void onAdFailed();

        public void onAdClicked3();
    }
}
