/*
 * Holds the lock-screen remote configuration. The shared instance loads it on construction, first
 * from the JSON string cached in preferences and then from a JSON file on a CDN when the cache is
 * missing, unparseable or stale. Both sources go through parseConfig, which turns the status/data
 * envelope into the LockConfigInfo kept in configInfo. A successful download replaces configInfo,
 * writes the raw reply and the current time back to preferences, and reports through the optional
 * LockConfigCallback. Later refreshes need another loadConfig call, because nothing here schedules
 * one.
 */
package com.brinedor.locker.theme;

import android.text.TextUtils;

import cn.trinea.android.common.util.JSONUtils;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.json.JsonHelper;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.views.model.LockConfigInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class LockConfigManager {
	
	private static LockConfigManager instance = null;
	private LockConfigInfo configInfo;
	private LockConfigCallback callback;
	
	/**
	 * Double-checked locking, so concurrent first callers share one instance.
	 */
	public static LockConfigManager getInstance(){
		if(instance==null){
			synchronized (LockConfigManager.class) {
				if(instance==null){
					instance = new LockConfigManager();
				}
			}
		}
		return instance;
	}
	
	public LockConfigManager(){
		loadConfig();
	}
	
	public static interface LockConfigCallback{
		/**
		 * isSuccess is false, with null config and json, when parsing or the request fails. json
		 * is the server reply only for a fresh download and is null when the config came from the
		 * preferences cache.
		 */
		public void onConfigResult(boolean isSuccess,LockConfigInfo configInfo,JSONObject json);
	}
	
	
	public LockConfigInfo getConfigInfo(){
		return configInfo;
	}
	
	public void loadConfig(){
		// Does nothing while a config is held and the stored timestamp is still inside the
		// three-hour window of AppUtils.isExpiredHours. The call from the constructor always gets
		// past this check because configInfo starts null.
		if(AppUtils.isExpiredHours(AppConstants.lastLockConfigJsonTime, 3, null) || configInfo==null){
			String configJson = PrefsHelper.getString2(AppConstants.lockConfigJson, "");
			JSONObject json = null;
			boolean needDownload = true;
			// A corrupt cached string is swallowed, which leaves json null so the code falls
			// through to a download.
			try {
				if(!TextUtils.isEmpty(configJson)){
					json = new JSONObject(configJson);
				}
			} catch (Throwable e) {
				
			}
			if(json!=null){
				LockConfigInfo config = parseConfig(json);
				this.configInfo = config;
				if(config!=null && this.callback!=null){
					this.callback.onConfigResult(true, config, null);
				}
				// The cached config serves, with or without a callback, until it is three hours old.
				needDownload = config==null || AppUtils.isExpiredHours(AppConstants.lastLockConfigJsonTime, 3, null);
			}
			if(needDownload){
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(20000);
				// The request runs asynchronously. loadConfig returns before the reply, so right
				// after the call configInfo may still be null or hold the cached value.
				client.get(getConfigUrl(), null,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								// A 2xx status other than 200, or a null body, leaves configInfo,
								// the cache and the callback untouched.
								if (statusCode == 200 && response!=null) {
									LockConfigInfo  config = parseConfig(response);
									if (config == null) {
										if(callback!=null){
											callback.onConfigResult(false, null, null);
										}
										return;
									}
									// Only a reply that parses is kept and persisted, so a
									// malformed reply never overwrites good cached JSON.
									configInfo = config;
									//重置存储时间为现在
									try {
										PrefsHelper.putString(AppConstants.lockConfigJson, response.toString());
										// Storing the current time restarts the three-hour window
										// checked at the top of loadConfig.
										PrefsHelper.putLong(AppConstants.lastLockConfigJsonTime, Calendar.getInstance().getTimeInMillis());
									} catch (Throwable e) {
									}
									if(callback!=null){
										callback.onConfigResult(true, config, response);
									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable, errorResponse);
								if(callback!=null){
									callback.onConfigResult(false, null, null);
								}
							}

							// A reply that is not JSON, such as an HTML error page, arrives here.
							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable) {
								// Delegating to the JSON failure handler makes both failure kinds
								// report the same false result.
								onFailure(statusCode, headers, throwable, (JSONObject) null);
							}
						});
			}
		}
	}
	

	public String getConfigUrl() {
		String urlDoamin = "cdn."
				+ (TCommUtil.getCountryCode().equalsIgnoreCase("CN") ? "dl.themestore-cn.example"
						: "dl.themestore.example");
		return String.format("http://%s/locker/theme/config.json",
				urlDoamin);
	}
	
	/**
	 * Returns null unless status is 1 and data is an object. Any exception thrown while reading is
	 * swallowed.
	 */
	public LockConfigInfo parseConfig(JSONObject json) {
		
		LockConfigInfo configInfo = null;
		try {
			int status = JsonHelper.getInt(json, "status");
			if (status == 1) {
				JSONObject obj = JsonHelper.getJsonObject(json, "data");
				if (obj != null) {
					configInfo = new LockConfigInfo();
					ArrayList<String> tmpcountrys = new ArrayList<String>();
					int aWallCacheTime = JsonHelper.getInt(obj,
							"a_wall_cache_time");
					int aChargeCacheTime = JsonHelper.getInt(obj,
							"a_charge_cache_time");
					int aWeatherCacheTime = JsonHelper.getInt(obj,
							"a_weather_cache_time");
					int aAppLockCacheTime = JsonHelper.getInt(obj,
							"a_applock_cache_time");
					int aChargeShowTime = JsonHelper.getInt(obj, "a_charge_show_time");

					// These keys may be absent, and the third argument is the value used then. For
					// example, a missing show_fb_num gives 5 and a missing a_comm_cache_time gives
					// 180.
					int showfbnum = JSONUtils.getInt(obj, "show_fb_num", 5);
					int ahomecache = JSONUtils.getInt(obj, "a_home_cache_time", 30);
					int acommcache = JSONUtils.getInt(obj, "a_comm_cache_time", 180);
					int athemecache = JSONUtils.getInt(obj, "a_theme_list_cache_time", 30);
					int baiducache = JSONUtils.getInt(obj, "a_baidu_cache_time", 180);
					int baiducacheforcharge = JSONUtils.getInt(obj, "a_baidu_charge_cache_time", 30);

					String lastversion = JSONUtils.getString(obj, "last_version", "");

					// Each array element is read as an object with a country field. A missing
					// country is added as "", so the list keeps one entry per element.
					JSONArray countries = JSONUtils.getJSONArray(obj, "countrys_for_applock", new JSONArray());
					for (int i = 0; i < countries.length(); i++) {
						String country = JSONUtils.getString((JSONObject) countries.get(i), "country", "");
						tmpcountrys.add(country);
					}
					configInfo.setaDuCacheTimeForCharge(baiducacheforcharge);
					configInfo.setaDuCacheTime(baiducache);
					configInfo.setaCommCacheTime(acommcache);
					configInfo.setShowFBNum(showfbnum);
					configInfo.setaHomeCacheTime(ahomecache);
					configInfo.setaWallCacheTime(aWallCacheTime);
					configInfo.setaChargeCacheTime(aChargeCacheTime);
					configInfo.setaWeahterCacheTime(aWeatherCacheTime);
					configInfo.setaAppLockCacheTime(aAppLockCacheTime);
					configInfo.setaChargeShowTime(aChargeShowTime);
					configInfo.setLatestVersion(lastversion);
					configInfo.setCountryForAppLock(tmpcountrys);
					configInfo.setaThemeCacheTime(athemecache);
				}
			}
		} catch (Exception e) {

		}
		return configInfo;
	}


}
