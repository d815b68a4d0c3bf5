/*
 * Lazily created singleton around the Baidu location client. requestLocation starts the client and
 * asks for a fix. The registered listener turns each BDLocation into a CLLocation and stores it in
 * currentLocation. A fix that passes the failed-fix test is cached as JSON under
 * locationSuccessTag and handed to the single LocationCallback. Analytics events are logged, then
 * the client is stopped, so each request normally ends after one callback. getCachedLocation reads
 * that cached JSON back without touching the client. Setup and start/stop failures are swallowed,
 * which leaves locationClient null and turns request and stop into no-ops.
 */
package com.brinedor.locker.location;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.flurry.android.FlurryAgent;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.DataCache;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationManager {

    private static LocationManager instance = null;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, and it is divided by 1000 to give the 1800-second cache
     * lifetime passed to putJson.
     */
    private int refreshIntervalMs = 30 * 60 * 1000;
    /**
     * Static and initialised when the class loads, so getCachedLocation works without creating the
     * singleton and shares the same store the listener writes to.
     */
    private static DataCache cacheStore = DataCache.getInstance(LockerApplication.getAppContext());

    public LocationClient locationClient;
    public CLLocation currentLocation;

    private LocationCallback listener;

    /**
     * Initialization
     *
     * @param context ApplicationContext
     */
    public LocationManager(Context context) {
        // Throwable rather than Exception is caught because a failed loadLibrary raises an Error;
        // in that case initClient is skipped and locationClient stays null.
        try {
            System.loadLibrary("locSDK5");// 百度定位
            initClient(context);
        } catch (Throwable e) {
        }
    }


    /**
     * Double-checked creation under the class lock, always built with the application context
     * rather than a caller's context.
     */
    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager(LockerApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Drops the current fix and the reference, so the next getInstance builds a new manager, loads
     * the library again and registers a new client.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance.currentLocation = null;
            instance = null;
        }
    }

    /**
     * Only one listener is held; setting another replaces it, and null is allowed because the
     * callback checks for it.
     */
    public void setListener(LocationCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns null when the store holds no JSON under the tag. Country and description are never
     * written by the listener, so they read back as empty strings.
     */
    public static CLLocation getCachedLocation() {
        CLLocation location = null;
        JSONObject locationJSONObject = cacheStore.getJson(AppConstants.locationSuccessTag);

        if (locationJSONObject != null) {
            location = CLLocation.initWithJsonObject(locationJSONObject);
        }
        return location;
    }


    /**
     * 起动定位方法
     */

    public void requestLocation() {
        try {
            if (locationClient != null) {
                // The client is started before the request so that requestLocation has a running
                // client to answer it.
                locationClient.start();
                locationClient.requestLocation();
                Log.v("LocationManager", "LocationManager requestLocation");
            }
        } catch (Exception e) {
        }
    }

    public void stopLocation() {
        try {
            if (locationClient != null) {
                locationClient.stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 初始化定位参数信息
     */
    private void initClient(Context context) {
        try {
            locationClient = new LocationClient(context);
            LocationClientOption clientOption = locationClient.getLocOption();
            // High-accuracy mode, Baidu bd09ll coordinates, and address lookup so that city,
            // province, district and address text come back with the fix.
            clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            clientOption.setCoorType("bd09ll");
            // A 3000 ms scan span would repeat fixes, but the listener calls stopLocation after
            // its first callback.
            clientOption.setScanSpan(3000);
            clientOption.setIsNeedAddress(true);
            locationClient.setLocOption(clientOption);
            locationClient.registerLocationListener(new BDLocationListener() {

                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (location != null) {
                        // Country and description are left null here, so they are absent from the
                        // cached JSON.
                        currentLocation = new CLLocation();
                        currentLocation.latitude = location.getLatitude();
                        currentLocation.longitude = location.getLongitude();
                        currentLocation.city = location.getCity();
                        currentLocation.province = location.getProvince();
                        currentLocation.address = location.getAddrStr();
                        currentLocation.district = location.getDistrict();

                        JSONObject locationJSONObject = new JSONObject();
                        try {
                            locationJSONObject.put("latitude", currentLocation.latitude);
                            locationJSONObject.put("longitude", currentLocation.longitude);
                            locationJSONObject.put("city", currentLocation.city);
                            locationJSONObject.put("province", currentLocation.province);
                            locationJSONObject.put("address", currentLocation.address);
                            locationJSONObject.put("district", currentLocation.district);
                            if (!(currentLocation.longitude == 0 && currentLocation.latitude == 0 && TextUtils.isEmpty(currentLocation.city))) {
                                // Cached for 1800 seconds; the callback fires only for fixes that
                                // are also cached.
                                cacheStore.putJson(AppConstants.locationSuccessTag, locationJSONObject, refreshIntervalMs / 1000);
                                if (listener != null) {
                                    listener.onLocationReceived(currentLocation);
                                }
                            }
                            // The success event is logged for every non-null location, including
                            // one that then also logs the failure event below.
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("city", currentLocation.city);
                            FlurryAgent.logEvent("request_user_location_success_用户位置", params);
                            // All zeros with no city are treated as a failed fix, which is neither
                            // cached nor delivered above.
                            if (currentLocation.longitude == 0 && currentLocation.latitude == 0 && TextUtils.isEmpty(currentLocation.city)) {
                                FlurryAgent.logEvent("request_user_location_fail_请求用户经纬度失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        FlurryAgent.logEvent("request_user_location_fail_请求用户位置失败");
                    }

                    // Runs after both null and non-null results, so every callback ends the
                    // current request.
                    stopLocation();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Receives only fixes that passed the failed-fix test and were cached.
     */
    public interface LocationCallback {
        void onLocationReceived(CLLocation location);
    }
}
