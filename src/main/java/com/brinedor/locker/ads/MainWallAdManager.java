/*
 * Keeps the lock screen's main wall supplied from three sources: an object of type e, a Facebook
 * NativeAd and a server strategy wall. loadAds is the entry point; when the network is up it runs
 * one loader per source, and each loader either reuses a result still inside its freshness window
 * or starts a new request. The e and NativeAd requests run on worker threads that each prepare
 * their own Looper. The newest worker's looper is kept in bdLooper or fbLooper, and each new
 * worker quits the one before it. Results reach the UI only as LockEvent posts on the EventBus,
 * tagged per source, and every step is also logged to Flurry and EventLogger.
 */
package com.brinedor.locker.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.duapps.ad.a_2;
import com.duapps.ad.c_2;
import com.duapps.ad.e;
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

public class MainWallAdManager {

    private static MainWallAdManager instance=null;
    /**
     * Creates the shared manager on first use; the null check is repeated inside the class lock so
     * two threads racing on the first call construct only one instance.
     */
    public static MainWallAdManager getInstance(){

        if (instance==null){
            synchronized (MainWallAdManager.class){
                if (instance==null){
                    instance=new MainWallAdManager();
                }
            }

        }

        return instance;
    }


    /**
     * Both flags start false, so the first load is decided only by the stored timestamps and the
     * state of the ad objects.
     */
    public MainWallAdManager() {
        fbAdClicked=false;
        bdAdFailed=false;
    }

    /**
     * fbNativeTag holds the same text as fbEventTag; the first names analytics events and the
     * second tags the LockEvents posted for the Facebook ad.
     */
    private final String fbEventTag="MainWallAd_FB";
    private final String bdEventTag="MainWallAd_BD";
    private final String bdUnitTag="MainWallAd_BDU";
    private final String fbNativeTag="MainWallAd_FB";
    /**
     * Tags the strategy-wall LockEvents, whose type is 4 when the cached wall is reused and 3
     * otherwise.
     */
    private final String wallEventTag="MainWallAd";



    /**
     * The most recently created request for each source; a worker compares its own object against
     * these to learn whether a newer request has replaced it.
     */
    private e bdAd;
    private NativeAd nativeAd;

    /**
     * The Looper of the worker currently serving each source; the next worker quits it, which ends
     * the older thread's Looper.loop().
     */
    private Looper bdLooper;
    private Looper fbLooper;

    /**
     * Set when the Facebook ad is clicked and cleared when a new one loads; while set,
     * loadFacebookAd requests a new ad even inside the 30-minute window.
     */
    private boolean fbAdClicked;
    /**
     * Set by the b callback and cleared by the a(e) callback; while set, loadBaiduAd requests anew
     * even if the cached object passes its other checks.
     */
    private boolean bdAdFailed;

    /**
     * Returns at once on a null context, and when offline it posts no event at all, so the
     * strategy wall is not refreshed either. Fabric setup runs on every call, and any exception it
     * throws is reported to Crashlytics instead of stopping the loads.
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
            loadBaiduAd(context);
            loadFacebookAd(context);
            loadStrategyAd(context);
        }
    }




    /**
     * Does nothing until LockerApplication.adInitialized is true. The cached object is reused only
     * when all four checks hold: the last load was within 30 minutes, bdAd exists, bdAd.a()
     * returns true and bdAdFailed is false. For example, a load 20 minutes ago with no failure
     * reuses the object, while one 31 minutes ago starts a new request.
     */
    private void loadBaiduAd(Context context){

        if (!LockerApplication.adInitialized) {
            return;
        }
      if (AppUtils.isWithinMinutes(AppConstants.getMainWallBaiDuAdLastTime,30,context)&&bdAd!=null&&bdAd.a()&&!bdAdFailed){
              // The reuse path posts the same LockEvent (tag bdUnitTag, type 0) as a fresh load,
              // so subscribers handle both cases alike.
              LockEvent lockEvent=new LockEvent();
              lockEvent.tag=bdUnitTag;
              lockEvent.type=0;
              EventBus.getDefault().post(lockEvent);
              try {
                  HashMap<String, String> map=new HashMap<>();
                  map.put("Value","Event_Cache");
                  FlurryAgent.logEvent(bdEventTag,map);
                  EventLogger.logEventWithAttributes(bdEventTag,map);
              }catch (Exception e){
              }
      }else{
              // The new object is stored in bdAd before the thread starts, so a later call can
              // replace this request before its worker reaches the check below.
              final e loadingAd = new e(context, Integer.valueOf("00000").intValue());
              bdAd = loadingAd;
              new Thread(new Runnable() {
                  @Override
                  public void run() {
                      try{
                          // The worker gets its own Looper so the SDK can deliver callbacks on
                          // this thread; Looper.loop() below blocks until a newer request quits it.
                          Looper.prepare();
                          // Under the manager lock, a worker whose object is still bdAd quits the
                          // previous worker's looper and registers its own; a worker that has
                          // already been replaced returns without sending any request.
                          synchronized (MainWallAdManager.this) {
                              if (loadingAd==bdAd) {
                                  if (bdLooper!=null) {
                                      bdLooper.quit();
                                  }
                                  bdLooper=Looper.myLooper();
                              } else {
                                  return;
                              }
                          }

                          try {
                              HashMap<String, String> map=new HashMap<>();
                              map.put("Value","Event_Request");
                              FlurryAgent.logEvent(bdEventTag,map);
                              EventLogger.logEventWithAttributes(bdEventTag,map);
                          } catch (Throwable e) {

                          }
                          // The a(e, a_2) callback only logs Event_Failed; it leaves bdAdFailed
                          // unchanged.
                          loadingAd.a(new c_2(){
                              @Override
                              public void a(e ad, a_2 adError) {
                                  try {
                                      HashMap<String, String> map=new HashMap<>();
                                      map.put("Value","Event_Failed");
                                      FlurryAgent.logEvent(bdEventTag,map);
                                      EventLogger.logEventWithAttributes(bdEventTag,map);
                                  } catch (Throwable e) {
                                  }
                              }
                              @Override
                              public void a(e ad) {
                                  try {
                                          LockEvent lockEvent=new LockEvent();
                                          lockEvent.tag=bdUnitTag;
                                          lockEvent.type=0;
                                          EventBus.getDefault().post(lockEvent);
                                          bdAdFailed=false;
                                          PrefsHelper.putLong(AppConstants.getMainWallBaiDuAdLastTime, Calendar.getInstance().getTimeInMillis());

                                          HashMap<String, String> map=new HashMap<>();
                                          map.put("Value","Event_Loaded");
                                          FlurryAgent.logEvent(bdEventTag,map);
                                          EventLogger.logEventWithAttributes(bdEventTag,map);
                                  } catch (Throwable e) {
                                  }
                              }
                              @Override
                              public void b(e ad) {
                                  // Forces the next loadBaiduAd call to create a new request,
                                  // whatever the stored timestamp says.
                                  bdAdFailed=true;
                              }
                          });
                          loadingAd.c();
                          Looper.loop();
                      }catch (Exception e){
                          // Any exception ends the worker thread and is only printed.
                          e.printStackTrace();
                      }
                  }
              }).start();
      }
    }


    /**
     * The freshness window comes from the config's getaHomeCacheTime, or 30 minutes when there is
     * no config. If strategy info is present and inside the window, a type 4 event is posted.
     * Otherwise the strategy is reloaded only on Wi-Fi, but a type 3 event is posted either way.
     * For example, with a 60-minute window and a stamp 45 minutes old the cache is used; on mobile
     * data 70 minutes later, type 3 is posted without a reload or a new stamp.
     */
    public void loadStrategyAd(Context context){
        LockConfigInfo configInfo=LockConfigManager.getInstance().getConfigInfo();
        int mainHomeCacheTime=(configInfo==null)?30:configInfo.getaHomeCacheTime();

        if (!TextUtils.isEmpty(FotoAdStrategy.getMadWallInfo())&&AppUtils.isWithinMinutes(AppConstants.homeServerCache,mainHomeCacheTime,null)){
            LockEvent lockEvent=new LockEvent();
            lockEvent.type=4;
            lockEvent.tag=wallEventTag;
            EventBus.getDefault().post(lockEvent);
        }else {
            if (AppUtils.isWifiConnected(context)){
                FotoAdStrategy.loadStrategyOnceOnStartRemoved(context);
                // The stamp is written when this method starts the reload, so later calls inside
                // the window take the type 4 branch as long as getMadWallInfo returns non-empty
                // text.
                PrefsHelper.putLong(AppConstants.homeServerCache, Calendar.getInstance().getTimeInMillis());
            }

            LockEvent lockEvent=new LockEvent();
            lockEvent.type=3;
            lockEvent.tag=wallEventTag;
            EventBus.getDefault().post(lockEvent);
        }

    }



    /**
     * The cached NativeAd is reused only when the last load was within 30 minutes, the ad reports
     * isAdLoaded and it has not been clicked. For example, an ad loaded 10 minutes ago that was
     * clicked is replaced by a new request.
     */
    private void loadFacebookAd(Context context){
        if (context==null){
            return;
        }
        boolean bRequestAd=false;
        if (AppUtils.isWithinMinutes(AppConstants.getMainWallAdLastTime,30,context)){
            if (nativeAd!=null&&nativeAd.isAdLoaded()&&!fbAdClicked){
                bRequestAd=false;
            }else {
                bRequestAd=true;
            }
        }else {
            bRequestAd=true;
        }

        if (bRequestAd){
            requestFacebookAd(context);
        }else {
            try {

                HashMap<String, String> map=new HashMap<>();
                map.put("value","Event_Cache");
                FlurryAgent.logEvent(fbEventTag,map);
                EventLogger.logEventWithAttributes(fbEventTag,map);
            }catch (Exception e){

            }

            showCachedFacebookAd(context);
        }

    }

    /**
     * nativeAd is non-null here because loadFacebookAd reaches this branch only after checking it.
     * The cached ad's listener is replaced with one that only records clicks, and the same type 0
     * LockEvent as a fresh load is posted.
     */
    private void showCachedFacebookAd(Context context) {
     nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // The click flag is written from the main looper, the same thread that sets it in
                // the fresh-load listener.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fbAdClicked=true;
                    }
                });
            }
        });

        LockEvent lockEvent=new LockEvent();
        lockEvent.tag=fbNativeTag;
        lockEvent.type=0;
        EventBus.getDefault().post(lockEvent);

    }

    /**
     * Follows the same scheme as loadBaiduAd: the ad is stored in nativeAd first, and its worker
     * registers its looper only if it is still current.
     */
    private void requestFacebookAd(final Context context){
        final NativeAd loadingAd = new NativeAd(context, "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAd = loadingAd;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Looper.prepare();
                    synchronized (MainWallAdManager.this) {
                        if (loadingAd==nativeAd) {
                            if (fbLooper!=null) {
                                fbLooper.quit();
                            }
                            fbLooper=Looper.myLooper();
                        } else {
                            return;
                        }
                    }
                    HashMap<String, String> map=new HashMap<>();
                    map.put("value","Event_Request");
                    FlurryAgent.logEvent(fbEventTag,map);
                    EventLogger.logEventWithAttributes(fbEventTag,map);
                    loadingAd.setAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // A load error is only logged; fbAdClicked and the stored timestamp
                            // are left as they are.
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        HashMap<String, String> map=new HashMap<>();
                                        map.put("value","Event_Failed");
                                        FlurryAgent.logEvent(fbEventTag,map);
                                        EventLogger.logEventWithAttributes(fbEventTag,map);
                                    }catch (Exception e){

                                    }

                                }
                            });
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Only a load of the current nativeAd counts, so a superseded request
                            // that finishes late changes no state. On the main thread it clears
                            // the click flag, stamps the time and posts the type 0 event.
                            if (ad==nativeAd){
                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            fbAdClicked=false;
                                            PrefsHelper.putLong(AppConstants.getMainWallAdLastTime, Calendar.getInstance().getTimeInMillis());
                                            LockEvent lockEvent=new LockEvent();
                                            lockEvent.tag=fbNativeTag;
                                            lockEvent.type=0;
                                            EventBus.getDefault().post(lockEvent);
                                            HashMap<String, String> map=new HashMap<>();
                                            map.put("value","Event_Loaded");
                                            FlurryAgent.logEvent(fbEventTag,map);
                                            EventLogger.logEventWithAttributes(fbEventTag,map);
                                        }catch (Exception e){

                                        }

                                    }
                                });
                            }

                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // A click forces the next loadFacebookAd call to request a new ad.
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    fbAdClicked=true;

                                }
                            });
                        }
                    });
                    // The listener is attached before loadAd so that no callback from the load is
                    // missed.
                    loadingAd.loadAd();

                    // Keeps this thread alive to receive SDK callbacks until a newer request
                    // replaces it.
                    Looper.loop();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Returns the most recently requested ad, which may still be loading; callers can check
     * isAdLoaded.
     */
    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public e getBdAd() {
        return bdAd;
    }
}
