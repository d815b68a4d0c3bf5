/*
 * Keeps one Facebook native ad ready for the theme list. When online, loadAds requests a new ad if
 * the cache window has passed (the config's getaThemeCacheTime, or 30 minutes), if there is no
 * loaded ad, or if adFailed is set. Each request runs on a worker thread with its own Looper;
 * nativeAd holds the newest ad, fbLooper holds its worker, and a newer worker quits the older
 * looper. State changes from callbacks are posted to the main looper, where a load stamps
 * getThemeAdLastTime, and a failure or a click sets adFailed and tells the listener if one is set.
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

public class ThemeListAdManager {

    private static ThemeListAdManager instance=null;
    /**
     * Creates the shared manager on first use; the check is repeated under the class lock so
     * concurrent first calls construct one instance.
     */
    public static ThemeListAdManager getInstance(){

        if (instance==null){
            synchronized (ThemeListAdManager.class){
                if (instance==null){
                    instance=new ThemeListAdManager();
                }
            }

        }

        return instance;
    }


    public ThemeListAdManager() {
        adFailed =false;
    }


    private final String themeEventTag="ThemeListAd_FB";



    private NativeAd nativeAd;
    // The worker looper of the current nativeAd; a newer request quits it.
    private Looper fbLooper;
    /**
     * Set on a load error or a click, cleared by a successful load; while set, loadAds always
     * requests a new ad.
     */
    private boolean adFailed;
    /**
     * Null-checked before every call.
     */
    private ThemeListAdListener listener;

    /**
     * For example, with a 30-minute window, an ad loaded 10 minutes ago with no failure or click
     * is kept, and the same ad after a click is replaced.
     */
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

            if ((!AppUtils.isWithinMinutes(AppConstants.getThemeAdLastTime,aThemListCacheTime,context))||nativeAd==null||!nativeAd.isAdLoaded()||this.adFailed){
                requestAd(context);
            }
        }
    }

    private void requestAd(final Context context){
        // nativeAd is replaced before the worker runs, so a second call before this worker reaches
        // the lock makes this worker return without loading.
        nativeAd = new NativeAd(context, "YOUR_FACEBOOK_LIST_PLACEMENT_ID");
        final NativeAd requestedAd = nativeAd;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Looper.prepare();
                    // Captured so that onError can quit exactly this worker's looper.
                    final Looper looper = Looper.myLooper();
                    // Event_Request is logged before the superseded check, so a request that
                    // returns there is still counted.
                    HashMap<String, String> map=new HashMap<>();
                    map.put("value","Event_Request");
                    FlurryAgent.logEvent(themeEventTag,map);
                    EventLogger.logEventWithAttributes(themeEventTag,map);
                    // A current worker quits the previous worker's looper and registers its own; a
                    // replaced one returns.
                    synchronized (ThemeListAdManager.this) {
                        if (requestedAd!=nativeAd){
                            return;
                        }
                        if (fbLooper!=null){
                            fbLooper.quit();
                        }
                        fbLooper=Looper.myLooper();
                    }
                    requestedAd.setAdListener(new AdListener() {


                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Loads of a superseded ad change no state and are only logged under a
                            // fixed mismatch event name.
                            if (ad==nativeAd){
                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            PrefsHelper.putLong(AppConstants.getThemeAdLastTime, Calendar.getInstance().getTimeInMillis());
                                            adFailed =false;
                                            HashMap<String, String> map=new HashMap<>();
                                            map.put("value","Event_Loaded");
                                            FlurryAgent.logEvent(themeEventTag,map);
                                            EventLogger.logEventWithAttributes(themeEventTag,map);
                                        }catch (Exception e){

                                        }

                                    }
                                });

                            }else {
                                FlurryAgent.logEvent("ThemeListNativeAdDif_广告对象不一致");
                                EventLogger.logEvent2("ThemeListNativeAdDif_广告对象不一致");
                            }

                        }
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // The looper is quit before the identity check, so a failing worker
                            // ends even when its ad was already replaced.
                            looper.quit();
                            if (ad!=nativeAd){
                                return;
                            }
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
                                        FlurryAgent.logEvent(themeEventTag,map);
                                        EventLogger.logEventWithAttributes(themeEventTag,map);
                                    }catch (Exception e){

                                    }

                                }
                            });
                        }
                        @Override
                        public void onAdClicked(Ad ad) {
                            // A click also sets adFailed, so the next loadAds requests a fresh ad,
                            // then calls onAdClicked2.
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        adFailed =true;
                                        if (listener!=null){
                                            listener.onAdClicked2();
                                        }

                                        FlurryAgent.logEvent("ThemeListAdClick_主题列表点击广告");
                                        EventLogger.logEvent2("ThemeListAdClick_主题列表点击广告");
                                    }catch (Exception e){
                                    }
                                }
                            });
                        }

                    });
                    // The listener is attached before loadAd so that no callback is missed.
                    requestedAd.loadAd();
                    // Blocks this worker so its Looper can deliver SDK callbacks; the thread lives
                    // until a failure or a newer request quits its looper.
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
    public interface ThemeListAdListener{
        public void onAdFailed();

        public void onAdClicked2();
    }
}
