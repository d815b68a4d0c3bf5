/*
 * Helpers for the recommended-apps list: the CDN URL of its JSON, lookups by theme id, and
 * parseRecommendList, which merges a downloaded list with one already held.
 */
package com.brinedor.locker.theme;

import cn.trinea.android.common.util.JSONUtils;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.json.JsonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherAppsUtil {
	
	/**
	 * Uses the same host rule as LockConfigManager.getConfigUrl: a country code of CN, in any
	 * case, picks the cn host.
	 */
	public static String getRecommendUrl() {
		String urlDoamin = "cdn."
				+ (TCommUtil.getCountryCode().equalsIgnoreCase("CN") ? "dl.themestore-cn.example"
						: "dl.themestore.example");
		return String.format("http://%s/locker/theme/recommend_other_apps.json",
				urlDoamin);
	}

	public static void removeByThemeId(ArrayList<OtherRecommendModel> models,int themeId){
		if(models!=null){
			// Only the first matching entry is removed. Iteration stops right after the removal,
			// because advancing the for-each iterator over a changed ArrayList throws
			// ConcurrentModificationException.
			for(OtherRecommendModel model:models){
				if(model.themeId==themeId){
					models.remove(model);
					break;
				}
			}
		}
	}
	
	public static boolean containsThemeId(ArrayList<OtherRecommendModel> models,int themeId){
		boolean isHave=false;
		if(models!=null){
			for(OtherRecommendModel model:models){
				if(model.themeId==themeId){
					isHave=true;
					break;
				}
			}
		}
		return isHave;
	}
	
	/**
	 * Returns models in the order of the data array, or null when status is not 1, data is empty,
	 * or no element is an object. An id already in oldList reuses the model ThemeManager holds and
	 * is removed from oldList, so afterwards oldList keeps only the entries the new list dropped.
	 * An exception is swallowed and returns whatever was built so far.
	 */
	public static ArrayList<OtherRecommendModel> parseRecommendList(ArrayList<OtherRecommendModel> oldList, JSONObject json){
		ArrayList<OtherRecommendModel> models = null;
		try {
			int status = JsonHelper.getInt(json, "status");
			if (status == 1) {
				JSONArray obj = JsonHelper.getJsonArray(json, "data");
				if (obj != null && obj.length() > 0) {
					for(int i=0;i<obj.length();i++){
						JSONObject item = JsonHelper.getJsonObjectAt(obj, i);
						if(item!=null){
							if(models==null){
								models = new ArrayList<OtherRecommendModel>();
							}
							int themeId = JsonHelper.getInt(item, "themeId");
							if(containsThemeId(oldList, themeId)){
								//包含已下载
								OtherRecommendModel model = ThemeManager.getInstance().getOtherRecommend(themeId);
								removeByThemeId(oldList, themeId);
								models.add(model);
							}else{
								//新添加
								OtherRecommendModel model = new OtherRecommendModel();
								model.themeId = themeId;
								model.iconUrl = JSONUtils.getString(item, "iconUrl", "");
								model.packName = JSONUtils.getString(item, "packName", "");
								model.recommendUrl = JSONUtils.getString(item, "recommendUrl", "");
								models.add(model);
							}
						}
					}
					
				} 
			}
		} catch (Exception e) {

		}
		return models;
	}
	
}
