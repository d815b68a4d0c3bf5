/*
 * Turns lock-screen theme descriptions into ThemeInfo models. Theme bytes are written under the
 * theme cache directory and extracted, and then the extracted conf.json, an asset file or a plain
 * file is read into one string. That string goes to loadJsonConfig and on to parseThemeInfo, which
 * fills the top-level fields and delegates to parseNumberInfo for the number section and
 * parseDecorateInfos for the decoration list, with parseColor, applyBaseLayout and toGravity as
 * shared helpers. A separate path, parseThemeList, turns a status/data theme-list response into
 * ThemeInfo entries, reusing locally held themes and removing them from the caller's list as it
 * goes. All methods are static and keep no state between calls.
 */
package com.brinedor.locker.theme;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;

import cn.trinea.android.common.util.JSONUtils;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.comlib.util.ZipUtil;
import com.brinedor.json.JsonHelper;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.theme.views.model.TAnalogClockInfo;
import com.brinedor.locker.theme.views.model.TBaseInfo;
import com.brinedor.locker.theme.views.model.TBatteryInfo;
import com.brinedor.locker.theme.views.model.TFlipClockInfo;
import com.brinedor.locker.theme.views.model.TFlipClockNumInfo;
import com.brinedor.locker.theme.views.model.TImageInfo;
import com.brinedor.locker.theme.views.model.TLocationInfo;
import com.brinedor.locker.theme.views.model.TNoteInfo;
import com.brinedor.locker.theme.views.model.TSlideTextInfo;
import com.brinedor.locker.theme.views.model.TTextClockInfo;
import com.brinedor.locker.theme.views.model.TTextInfo;
import com.brinedor.locker.theme.views.model.TWeatherInfo;
import com.brinedor.locker.theme.views.model.ThemeIndicatorInfo;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.theme.views.model.ThemeNumberInfo;
import com.brinedor.locker.theme.views.model.ThemeNumberViewInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to parse theme info
 */
public class ThemeInfoParser {

	/**
	 * Picks the host by TCommUtil.getCountryCode(): "CN" in any letter case selects the first host
	 * and anything else selects the second. The chosen host gets a "cdn." prefix and is
	 * substituted into a fixed https path ending in themelist.json.
	 */
	public static String getThemeListUrl(){
		String locker_domain = "cdn." + (TCommUtil.getCountryCode().equalsIgnoreCase("CN")?"dl.themestore-cn.example":"dl.themestore.example");
		return String.format("https://%s/locker/theme/themelist.json",locker_domain);
	}
	/**
	 * 加载压缩包主题
	 */
	public static ThemeInfo loadThemeFromZip(byte[] fileData, ThemeInfo theme) {
		// Returns null when fileData is null, when unzipTheme reports failure, or when the
		// extracted conf.json is absent or unreadable. The theme argument supplies only themeId,
		// which names both the zip and its extraction folder.
		ThemeInfo themeInfo = null;
		if (fileData != null) {
			// unzip the data and read its conf.json
			if (unzipTheme(fileData, theme)) {
				// This path must name the same folder unzipTheme extracted into, so both sides
				// build it from ThemeInfo.getFolderName(theme.themeId) under the theme cache
				// directory.
				String configPath = ThemeFileUtil.getCacheDir().getPath() + '/'
						+ ThemeInfo.getFolderName(theme.themeId)
						+ "/conf.json";
				themeInfo = loadThemeFromFile(configPath);
			}
		}
		return themeInfo;
	}
	
	/**
	 * Reads the stream as UTF-8 and joins its lines with the terminators dropped, so "{\n}"
	 * becomes "{}"; JSON survives this unless a string value spans lines. Any exception is
	 * swallowed and yields null, even if some lines were already read. The caller keeps ownership
	 * of the stream and must close it.
	 */
	static public String readStream(InputStream mIs) {  
		String content = null;
		try {
	        BufferedReader reader = new BufferedReader(new InputStreamReader(mIs, "UTF-8"));  
	        StringBuffer sb = new StringBuffer();  
	        String line = null;  
	        while ((line = reader.readLine()) != null) {  
	            sb.append(line);  
	        }  
	        if (reader != null) {  
	        	content = sb.toString();
	        }  
		} catch (Exception e) {
		}
		return content;
	}  

	/**
	 * 从assets加载主题
	 */
	public static ThemeInfo loadThemeFromAssets(String configPath) {
		// A null or empty path returns null without touching the AssetManager.
		if (configPath == null || configPath.length() == 0)
			return null;
		AssetManager assetManager = LockerApplication.getAppContext().getAssets();
		InputStream is = null;
		String content = null;
		// An open or read failure leaves content null, which loadJsonConfig turns into a null
		// result rather than an exception.
		try {
			is = assetManager.open(configPath);
			if (is != null){
				content = readStream(is);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The stream is closed here rather than in readStream, both after a full read and when
		// reading failed midway.
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return loadJsonConfig(content);
	}
	
	/**
	 * 加载配置文件中的主题
	 */
	public static ThemeInfo loadThemeFromFile(String configPath) {
		// A missing file returns null. An existing but unreadable file also ends up null, because
		// content stays null and loadJsonConfig rejects it.
		ThemeInfo themeInfo = null;
		File configFile = new File(configPath);
		if (configFile.exists()) {
			String content = null;
			try {
				content = readFileAsString(configPath);
			} catch (IOException e) {
				e.printStackTrace();
				content = null;
			}
			themeInfo = loadJsonConfig(content);
		}
		return themeInfo;
	}
	
	/**
	 * Null, empty or malformed text all yield null, since the JSONObject constructor's exception
	 * is swallowed. Otherwise the result comes from parseThemeInfo and is never null.
	 */
	private static ThemeInfo loadJsonConfig(String content){
		JSONObject json_form_file = null;
		if (null != content && content.length() > 0) {
			try {
				json_form_file = new JSONObject(content);
			} catch (Exception e) {

			}
		}
		
		ThemeInfo themeInfo = null;
		if (json_form_file != null) {
			themeInfo = parseThemeInfo(json_form_file);
		}
		return themeInfo;
	}

	/**
	 * unzip theme pack
	 */
	private static boolean unzipTheme(byte[] fileData, ThemeInfo theme) {
		// The zip file and the extraction folder are both named from
		// ThemeInfo.getFolderName(theme.themeId) inside ThemeFileUtil.getCacheDirPath(), so two
		// calls with the same id share and overwrite one location.
		String destDirPath = ThemeFileUtil.getCacheDirPath();
		String fileFullName = ThemeInfo.getFolderName(theme.themeId) + ".zip";
		String zipFilePath = destDirPath + "/" + fileFullName;
		Log.v("TParseThemeInfoUtils", "TParseThemeInfoUtils zipFilePath:"
				+ zipFilePath);
		// write the data to file
		File dir = new File(destDirPath);
		// mkdirs also creates missing parents. Its return value is not checked, so a failure here
		// shows up later, when the file is created or written.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File zipFile = new File(zipFilePath);
		// A zip left by an earlier call is reused rather than recreated; only a failure to create
		// a new one returns false before writing.
		if (!zipFile.exists()) {
			try {
				zipFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		// Extraction runs only when ZipUtil.zipDatatoFile reports success. If it reports failure,
		// its false becomes the method result.
		boolean result = ZipUtil.zipDatatoFile(fileData, zipFilePath);
		Log.v("TParseThemeInfoUtils", "TParseThemeInfoUtils zipDatatoFile:"
				+ result);
		// unzip the zip file
		if (result) {
			try {
				String outFileDir = destDirPath + "/"
						+ ThemeInfo.getFolderName(theme.themeId);
				// Any exception from extraction sets the result to false and keeps the zip file on
				// disk. Only on success is the zip deleted, leaving just the extracted folder.
				ZipUtil.upZipFile(zipFile, outFileDir);
				result = true;
			} catch (Exception e) {
				result = false;
			}
			// delete zip file
			if (result && zipFile.exists()) {
				zipFile.delete();
			}
		}
		return result;
	}

	/**
	 * parser json to theme info
	 */
	public static ThemeInfo parseThemeInfo(JSONObject jsonObject) {
		// Never returns null: a null object yields a ThemeInfo with its constructor defaults. Each
		// field reads its key with an explicit fallback, so missing keys give 0 or "" instead of
		// failing. Colors go through parseColor, where a missing object gives 0.
		ThemeInfo themeInfo = new ThemeInfo();
		if (jsonObject == null) {
			return themeInfo;
		}
		
		themeInfo.fromType = JSONUtils.getInt(jsonObject, "fromType", 0);
		themeInfo.themeType = JSONUtils.getInt(jsonObject, "themeType", 0);
		themeInfo.cateId = JSONUtils.getInt(jsonObject, "cateId", 0);
		themeInfo.themeId = JSONUtils.getInt(jsonObject, "themeId", 0);
		themeInfo.displayName = JSONUtils.getString(jsonObject, "displayName", "");
		themeInfo.displayNameEN = JSONUtils.getString(jsonObject, "displayNameEN", "");
		themeInfo.iconUrl = JSONUtils.getString(jsonObject, "iconUrl", "");
		themeInfo.passwordUrl = JSONUtils.getString(jsonObject, "passwordUrl", "");
		themeInfo.zipUrl = JSONUtils.getString(jsonObject, "zipUrl", "");
		themeInfo.version = JSONUtils.getString(jsonObject, "version", "");
		// These two colors are read from the root object. parseNumberInfo reads keys of the same
		// names inside "numberInfo" into the number view model, and the two pairs are independent.
		themeInfo.tipTextColor = parseColor(JSONUtils.getJSONObject(jsonObject, "tipTextColor", null));
		themeInfo.cancelTextColor = parseColor(JSONUtils.getJSONObject(jsonObject, "cancelTextColor", null));
		themeInfo.numberInfo = parseNumberInfo(jsonObject);
		themeInfo.decorateInfos = parseDecorateInfos(jsonObject);
		themeInfo.tLockViewType = JSONUtils.getInt(jsonObject, "tLockViewType", 0);
		themeInfo.settingFilePath = JSONUtils.getString(jsonObject, "settingFilePath", "");
		themeInfo.toolFilePath = JSONUtils.getString(jsonObject, "toolFilePath", "");
		themeInfo.cameraFilePath = JSONUtils.getString(jsonObject, "cameraFilePath", "");
		themeInfo.magid = JSONUtils.getInt(jsonObject, "magid", 0);
		themeInfo.magZipUrl = JSONUtils.getString(jsonObject, "magZipUrl", "");
		themeInfo.userbgFilePath = JSONUtils.getString(jsonObject, "userbgFilePath", "");
		// Unlike the other colors, a missing or non-object foreMaskColor falls back to
		// Color.argb(80, 0, 0, 0), a partly transparent black, instead of 0.
		if(jsonObject.has("foreMaskColor")){
			JSONObject temp = JSONUtils.getJSONObject(jsonObject, "foreMaskColor", null);
			if(temp != null){
				themeInfo.foreMaskColor= parseColor(temp);
			}else{
				themeInfo.foreMaskColor= Color.argb(80, 00, 00, 00);
			}
		}else{
			themeInfo.foreMaskColor= Color.argb(80, 00, 00, 00);
		}
		
		// blur is assigned only when the key exists; otherwise it keeps whatever the ThemeInfo
		// constructor set. The 18 passed here is the fallback for a present key that getInt cannot
		// read.
		if(jsonObject.has("blur")){
			themeInfo.blur = JSONUtils.getInt(jsonObject, "blur", 18);
		}
		
		return themeInfo;
	}
	/**
	 * Builds one model per array element, in array order, dispatching on the "type" string. An
	 * element whose type matches none of the branches, or has no type, is skipped silently. A
	 * JSONException while reading an element skips only that element, and the loop continues. A
	 * missing "decorateInfos" key gives an empty list, never null.
	 */
	private static ArrayList<TBaseInfo> parseDecorateInfos(JSONObject themeJson) {
		JSONArray decorateInfosArray = JSONUtils.getJSONArray(themeJson, "decorateInfos", new JSONArray());
		ArrayList<TBaseInfo> decorateInfos = new ArrayList<TBaseInfo>();
		for (int i = 0; i < decorateInfosArray.length(); i++) {
			try {
				JSONObject decorateInfoObj = (JSONObject) decorateInfosArray
						.get(i);
				String type = JSONUtils.getString(decorateInfoObj, "type", "");
				if (type.equals("TBatteryInfo")) {
					TBatteryInfo batteryInfo = new TBatteryInfo();
					batteryInfo.textColor = parseColor(JSONUtils.getJSONObject(
							decorateInfoObj, "textColor", null));
					// textSize is read as a long. Because of parseColor's fallback, a battery
					// entry without textColor gets color 0, which is fully transparent.
					batteryInfo.textSize = JSONUtils.getLong(decorateInfoObj, "textSize", 0L);
					batteryInfo.fontPath = JSONUtils.getString(decorateInfoObj,
							"fontPath", "");
					batteryInfo.filePath = JSONUtils.getString(decorateInfoObj,
							"filePath", "");
					
					// leftImage defaults to true when absent; it is the only boolean in the
					// decoration entries that defaults to true.
					batteryInfo.leftImage = JSONUtils.getBoolean(decorateInfoObj, "leftImage", true);
					// Every branch calls applyBaseLayout after its type-specific fields, which
					// fills the shared size, margin, id-relation and bgColor fields of TBaseInfo.
					applyBaseLayout(batteryInfo, decorateInfoObj);
					decorateInfos.add(batteryInfo);
				} else if (type.equals("TTextInfo")) {
					TTextInfo textInfo = new TTextInfo();
					textInfo.textColor = parseColor(JSONUtils.getJSONObject(
							decorateInfoObj, "textColor", null));
					textInfo.textSize = JSONUtils.getLong(decorateInfoObj, "textSize", 0L);
					textInfo.fontPath = JSONUtils.getString(decorateInfoObj, "fontPath", "");
					// toGravity maps the JSON code 0, 1 or 2 to Gravity.LEFT, CENTER or RIGHT. A
					// missing key gives 0 and therefore LEFT.
					textInfo.gravity = toGravity(JSONUtils.getInt(
							decorateInfoObj, "gravity", 0));
					textInfo.text = JSONUtils.getString(decorateInfoObj, "text", "");

					applyBaseLayout(textInfo, decorateInfoObj);
					decorateInfos.add(textInfo);
				} else if (type.equals("TSlideTextInfo")) {
					TSlideTextInfo ttextInfo = new TSlideTextInfo();
					JSONObject textColor = JSONUtils.getJSONObject(decorateInfoObj, "textColor", null);
					// Slide text is the only entry with a visible fallback color. Without
					// textColor it uses Color.rgb(168, 168, 168), an opaque grey, where the other
					// branches get 0 from parseColor.
					if(textColor == null){
						ttextInfo.textColor = Color.rgb(168, 168, 168);
					}else{
						ttextInfo.textColor = parseColor(textColor);
					}
					
					ttextInfo.textSize = JSONUtils.getLong(decorateInfoObj, "textSize", 0L);
					ttextInfo.fontPath = JSONUtils.getString(decorateInfoObj, "fontPath", "");
					ttextInfo.slideFilePath = JSONUtils.getString(decorateInfoObj, "slideFilePath", "");
					ttextInfo.gravity = toGravity(JSONUtils.getInt(
							decorateInfoObj, "gravity", 0));
					ttextInfo.text = JSONUtils.getString(decorateInfoObj, "text", "");

					applyBaseLayout(ttextInfo, decorateInfoObj);
					decorateInfos.add(ttextInfo);
				} else if (type.equals("TFlipClockInfo")) {
					TFlipClockInfo flipClockInfo = new TFlipClockInfo();
					flipClockInfo.textColor = parseColor(JSONUtils.getJSONObject(
							decorateInfoObj, "textColor", null));
					flipClockInfo.textSize = JSONUtils.getLong(decorateInfoObj,
							"textSize", 0L);
					flipClockInfo.fontPath = JSONUtils.getString(decorateInfoObj,
							"fontPath", "");
					flipClockInfo.gravity = toGravity(JSONUtils.getInt(
							decorateInfoObj, "gravity", 0));
					flipClockInfo.splitFilePath = JSONUtils.getString(decorateInfoObj,
							"splitFilePath", "");
					flipClockInfo.formart = JSONUtils.getString(decorateInfoObj,
							"formart", "");
					// splitdotSize is read only for this type. TFlipClockNumInfo reads the same
					// text and split fields but not this one.
					flipClockInfo.splitdotSize = JSONUtils.getInt(decorateInfoObj,
							"splitdotSize", 0);
					applyBaseLayout(flipClockInfo, decorateInfoObj);
					decorateInfos.add(flipClockInfo);
				} else if (type.equals("TTextClockInfo")) {
					TTextClockInfo textClockInfo = new TTextClockInfo();
					textClockInfo.textColor = parseColor(JSONUtils.getJSONObject(
							decorateInfoObj, "textColor", null));
					textClockInfo.textSize = JSONUtils.getLong(decorateInfoObj, "textSize", 0L);
					textClockInfo.fontPath = JSONUtils.getString(decorateInfoObj,
							"fontPath", "");
					textClockInfo.gravity = toGravity(JSONUtils.getInt(
							decorateInfoObj, "gravity", 0));
					textClockInfo.formart = JSONUtils.getString(decorateInfoObj,
							"formart", "");
					textClockInfo.isFormatUS = JSONUtils.getBoolean(decorateInfoObj,
							"isFormatUS", false);
					applyBaseLayout(textClockInfo, decorateInfoObj);
					decorateInfos.add(textClockInfo);
				} else if (type.equals("TImageInfo")) {
					TImageInfo imageInfo = new TImageInfo();
					imageInfo.filePath = JSONUtils.getString(decorateInfoObj,
							"filePath", "");
					applyBaseLayout(imageInfo, decorateInfoObj);
					decorateInfos.add(imageInfo);
				} else if (type.equals("TNoteInfo")) {
					TNoteInfo noteInfo = new TNoteInfo();
					noteInfo.textColor = parseColor(JSONUtils.getJSONObject(
							decorateInfoObj, "textColor", null));
					noteInfo.textSize = JSONUtils.getLong(decorateInfoObj, "textSize", 0L);
					noteInfo.fontPath = JSONUtils.getString(decorateInfoObj, "fontPath", "");
					noteInfo.gravity = toGravity(JSONUtils.getInt(
							decorateInfoObj, "gravity", 0));
					noteInfo.text = JSONUtils.getString(decorateInfoObj, "text", "");
					applyBaseLayout(noteInfo, decorateInfoObj);
					decorateInfos.add(noteInfo);
				} else if (type.equals("TWeatherInfo")) {
					TWeatherInfo weatherInfo = new TWeatherInfo();
					weatherInfo.textColor = parseColor(JSONUtils.getJSONObject(
							decorateInfoObj, "textColor", null));
					weatherInfo.textSize = JSONUtils.getLong(decorateInfoObj, "textSize", 0L);
					weatherInfo.fontPath = JSONUtils.getString(decorateInfoObj,
							"fontPath", "");
					weatherInfo.filePath = JSONUtils.getString(decorateInfoObj,
							"filePath", "");
					// weatherType defaults to 1, not 0, when the key is absent.
					weatherInfo.weatherType = JSONUtils.getInt(decorateInfoObj,
							"weatherType", 1);
					applyBaseLayout(weatherInfo, decorateInfoObj);
					decorateInfos.add(weatherInfo);
				} else if (type.equals("TAnalogClockInfo")) {
					TAnalogClockInfo analogClockInfo = new TAnalogClockInfo();
					// Analog clock entries carry only three image paths plus the base layout; no
					// color, size or font is read.
					analogClockInfo.dialPath = JSONUtils.getString(decorateInfoObj,
							"dialPath", "");
					analogClockInfo.hand_hourPath = JSONUtils.getString(decorateInfoObj,
							"hand_hourPath", "");
					analogClockInfo.hand_minutePath = JSONUtils.getString(decorateInfoObj,
							"hand_minutePath", "");
					applyBaseLayout(analogClockInfo, decorateInfoObj);
					decorateInfos.add(analogClockInfo);
				} else if (type.equals("TFlipClockNumInfo")) {
				    TFlipClockNumInfo flipClockNumInfo = new TFlipClockNumInfo();
				    flipClockNumInfo.formart = JSONUtils.getString(decorateInfoObj,
				    "formart", "");
                    flipClockNumInfo.textColor = parseColor(JSONUtils.getJSONObject(
                            decorateInfoObj, "textColor", null));
                    flipClockNumInfo.textSize = JSONUtils.getLong(decorateInfoObj,
                             "textSize", 0L);
                    flipClockNumInfo.fontPath = JSONUtils.getString(decorateInfoObj,
                    "fontPath", "");
                    flipClockNumInfo.gravity = toGravity(JSONUtils.getInt(
                            decorateInfoObj, "gravity", 0));
                    flipClockNumInfo.splitFilePath = JSONUtils.getString(decorateInfoObj,
                            "splitFilePath", "");
                    // timeIndex defaults to 0 when the key is missing.
                    flipClockNumInfo.timeIndex = JSONUtils.getInt(decorateInfoObj,
                            "timeIndex", 0);
                    applyBaseLayout(flipClockNumInfo, decorateInfoObj);
					decorateInfos.add(flipClockNumInfo);
				} else if (type.equals("TLocationInfo")) {
				    TLocationInfo locationInfo = new TLocationInfo();
				    // locationType defaults to 3 when the key is absent.
				    locationInfo.locationType = JSONUtils.getInt(decorateInfoObj, "locationType", 3);
				    locationInfo.textColor = parseColor(JSONUtils.getJSONObject(decorateInfoObj, "textColor", null));
				    locationInfo.textSize = JSONUtils.getLong(decorateInfoObj, "textSize", 0L);
				    locationInfo.fontPath = JSONUtils.getString(decorateInfoObj, "fontPath", "");
				    locationInfo.gravity = toGravity(JSONUtils.getInt(decorateInfoObj, "gravity", 0));
				    applyBaseLayout(locationInfo, decorateInfoObj);
				    decorateInfos.add(locationInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return decorateInfos;
	}

	/**
	 * Reads the layout fields every decoration shares. width and height default to
	 * ViewGroup.LayoutParams.WRAP_CONTENT (-2) when absent; margins, related ids and anchor
	 * default to 0, and both centering flags to false. bgColor becomes 0 unless a color object is
	 * given. The object is filled in place, so any earlier values in these fields are overwritten.
	 */
	private static void applyBaseLayout(TBaseInfo baseInfo,
			JSONObject decorateInfoObj) {
		baseInfo.width = JSONUtils.getInt(decorateInfoObj, "width", ViewGroup.LayoutParams.WRAP_CONTENT);
		baseInfo.height = JSONUtils.getInt(decorateInfoObj, "height", ViewGroup.LayoutParams.WRAP_CONTENT);
		baseInfo.leftmargin = JSONUtils.getInt(decorateInfoObj, "leftmargin", 0);
		baseInfo.topmargin = JSONUtils.getInt(decorateInfoObj, "topmargin", 0);
		baseInfo.rightmargin = JSONUtils.getInt(decorateInfoObj, "rightmargin", 0);
		baseInfo.bottommargin = JSONUtils.getInt(decorateInfoObj, "bottommargin", 0);
		baseInfo.controlid = JSONUtils.getInt(decorateInfoObj, "controlid", 0);
		baseInfo.aboveid = JSONUtils.getInt(decorateInfoObj, "aboveid", 0);
		baseInfo.belowid = JSONUtils.getInt(decorateInfoObj, "belowid", 0);
		baseInfo.leftOfid = JSONUtils.getInt(decorateInfoObj, "leftOfid", 0);
		baseInfo.rightOfid = JSONUtils.getInt(decorateInfoObj, "rightOfid", 0);

		baseInfo.alignleftid = JSONUtils.getInt(decorateInfoObj, "alignleftid", 0);
		baseInfo.alignrightid = JSONUtils.getInt(decorateInfoObj, "alignrightid", 0);
		baseInfo.alignaboveid = JSONUtils.getInt(decorateInfoObj, "alignaboveid", 0);
		baseInfo.alignabelowid = JSONUtils.getInt(decorateInfoObj, "alignabelowid", 0);
		baseInfo.iscenterH = JSONUtils.getBoolean(decorateInfoObj, "iscenterH", false);
		baseInfo.iscenterV = JSONUtils.getBoolean(decorateInfoObj, "iscenterV", false);
		baseInfo.anchor = JSONUtils.getInt(decorateInfoObj, "anchor", 0);
		baseInfo.bgColor = parseColor(JSONUtils.getJSONObject(decorateInfoObj, "bgColor", null));

	}

	/**
	 * Always returns a ThemeNumberViewInfo. Without a "numberInfo" object it is returned as
	 * constructed, with none of its lists or colors assigned. Indicator and number entries keep
	 * array order, and an element that throws JSONException is skipped while the rest are kept.
	 */
	private static ThemeNumberViewInfo parseNumberInfo(JSONObject themeJson) {
		JSONObject numberInfo_json = JSONUtils.getJSONObject(themeJson, "numberInfo", null);
		ThemeNumberViewInfo numberinfo = new ThemeNumberViewInfo();
		if (numberInfo_json != null) {
			JSONArray indicatorInfos_array = JSONUtils.getJSONArray(numberInfo_json,
					"indicatorInfos", new JSONArray());
			ArrayList<ThemeIndicatorInfo> indicatorInfos = new ArrayList<ThemeIndicatorInfo>();
			for (int i = 0; i < indicatorInfos_array.length(); i++) {
				try {
					JSONObject indicatorInfoObj = (JSONObject) indicatorInfos_array
							.get(i);
					ThemeIndicatorInfo indicatorInfo = new ThemeIndicatorInfo();
					// themeid comes from the root theme object, not from the indicator entry, so
					// every indicator of a theme carries the same id. A root without themeId gives
					// 0.
					indicatorInfo.themeid = JSONUtils.getInt(themeJson, "themeId", 0);
					indicatorInfo.defaultColor = parseColor(JSONUtils.getJSONObject(
							indicatorInfoObj, "defaultColor", null));
					indicatorInfo.isColorFilter = JSONUtils.getBoolean(indicatorInfoObj,
							"isColorFilter", false);
					indicatorInfo.defaultbgfilePath = JSONUtils.getString(indicatorInfoObj,
							"defaultbgfilePath", "");
					indicatorInfo.selectedbgfilePath = JSONUtils.getString(indicatorInfoObj,
							"selectedbgfilePath", "");
					indicatorInfos.add(indicatorInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			numberinfo.indicatorInfos = indicatorInfos;

			JSONArray numberInfos_array = JSONUtils.getJSONArray(numberInfo_json,
					"numberInfos", new JSONArray());
			ArrayList<ThemeNumberInfo> numberInfos = new ArrayList<ThemeNumberInfo>();
			for (int i = 0; i < numberInfos_array.length(); i++) {
				try {
					JSONObject numberInfoObj = (JSONObject) numberInfos_array
							.get(i);
					ThemeNumberInfo numberinfo_t = new ThemeNumberInfo();
					numberinfo_t.themeid = JSONUtils.getInt(themeJson, "themeId", 0);
					numberinfo_t.textColor = parseColor(JSONUtils.getJSONObject(
							numberInfoObj, "textColor", null));
					// textSize and scaleValue are read as doubles and narrowed to float. For
					// example, 24.5 stays 24.5, while a missing key gives 0.0f.
					numberinfo_t.textSize = (float) JSONUtils.getDouble(
							numberInfoObj, "textSize", 0.0);
					numberinfo_t.textValue = JSONUtils.getString(numberInfoObj,
							"textValue", "");
					numberinfo_t.textFontPath = JSONUtils.getString(numberInfoObj,
							"textFontPath", "");
					numberinfo_t.defaultbgfilePath = JSONUtils.getString(numberInfoObj,
							"defaultbgfilePath", "");
					numberinfo_t.selectedbgfilePath = JSONUtils.getString(numberInfoObj,
							"selectedbgfilePath", "");
					numberinfo_t.isDrawText = JSONUtils.getBoolean(numberInfoObj,
							"isDrawText", false);
					numberinfo_t.scaleValue = (float) JSONUtils.getDouble(
							numberInfoObj, "scaleValue", 0.0);
					numberinfo_t.isColorFilter = JSONUtils.getBoolean(numberInfoObj,
							"isColorFilter", false);

					numberInfos.add(numberinfo_t);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			numberinfo.numberInfos = numberInfos;
			numberinfo.tipTextColor = parseColor(JSONUtils.getJSONObject(
					numberInfo_json, "tipTextColor", null));

			numberinfo.cancelTextColor = parseColor(JSONUtils.getJSONObject(
					numberInfo_json, "cancelTextColor", null));
		}

		return numberinfo;
	}

	/**
	 * Reads R, G, B and alpha as floats and truncates each toward zero, so
	 * {"R":255.9,"G":12.2,"B":0,"alpha":128} gives Color.argb(128, 255, 12, 0). A null object
	 * gives 0, transparent black. If a later key fails, the components read before it are kept and
	 * the rest stay 0.
	 */
	private static int parseColor(JSONObject jsonObject) {
		float jsonR = 0, jsonG = 0, jsonB = 0, jsonAlpha = 0;
		if (jsonObject != null) {
			try {
				jsonR = JsonHelper.getFloat(jsonObject, "R");
				jsonG = JsonHelper.getFloat(jsonObject, "G");
				jsonB = JsonHelper.getFloat(jsonObject, "B");
				jsonAlpha = JsonHelper.getFloat(jsonObject, "alpha");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Color.argb((int) jsonAlpha, (int) jsonR, (int) jsonG,
				(int) jsonB);
	}

	/**
	 * 读取配置文件内容
	 * 
	 * @throws java.io.IOException
	 */
	public static String readFileAsString(String filePath) throws IOException {
		// Joins the file's lines without their terminators, as readStream does. FileReader uses
		// the platform default charset, which is UTF-8 on Android. An IOException from opening or
		// reading propagates to the caller.
		StringBuffer fileData = new StringBuffer();
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		String s;
		
		while ((s = reader.readLine()) != null) {
			fileData.append(s);
		}	
		reader.close();
		return fileData.toString();
	}
	
	/**
	 * 转换对齐方式
	 */
	public static int toGravity(int gravity) {
		// Any code other than 0, 1 or 2 also maps to Gravity.LEFT; for example, 5 gives LEFT.
		int _gravity = Gravity.LEFT;
		if (gravity == 0) {
			_gravity = Gravity.LEFT;
		} else if (gravity == 1) {
			_gravity = Gravity.CENTER;
		} else if (gravity == 2) {
			_gravity = Gravity.RIGHT;
		}
		return _gravity;
	}

	/**
	 * Removes only the first theme whose themeId matches, so later duplicates stay. A null list or
	 * no match leaves nothing changed. The match is found first and removed after the loop, so the
	 * list is not modified while it is being iterated.
	 */
	public static void removeTheme(ArrayList<ThemeInfo> themeInfo_temps, int themeId) {
		if (themeInfo_temps != null) {
			ThemeInfo removeInfo = null;
			for (ThemeInfo themeInfo_t : themeInfo_temps) {
				if (themeInfo_t.themeId == themeId) {
					removeInfo = themeInfo_t;
					break;
				}
			}
			if (removeInfo != null) {
				themeInfo_temps.remove(removeInfo);
			}
		}
	}

	/**
	 * Linear scan by themeId; a null list counts as containing no theme.
	 */
	public static boolean containsTheme(ArrayList<ThemeInfo> themeInfo_temps, int themeId) {
		boolean i = false;
		if (themeInfo_temps != null) {
			for (ThemeInfo themeInfo_t : themeInfo_temps) {
				if (themeInfo_t.themeId == themeId) {
					i = true;
					break;
				}
			}
		}
		return i;
	}

	/**
	 * Returns null, not an empty list, when status is not 1, when "data" is absent or empty, when
	 * no element is an object, or when an exception occurs before the first entry is added. Output
	 * order follows the data array.
	 */
	public static ArrayList<ThemeInfo> parseThemeList(
			ArrayList<ThemeInfo> themeInfo_temps, JSONObject jsonObject) {
		ArrayList<ThemeInfo> themelist_t = null;
		try {
			int status = JsonHelper.getInt(jsonObject, "status");
			if (status == 1) {
				JSONArray json_data_array = JsonHelper.getJsonArray(jsonObject,
						"data");
				if (json_data_array != null && json_data_array.length() > 0) {
					for (int i = 0; i < json_data_array.length(); i++) {
						JSONObject parseThemeInfo = JsonHelper
								.getJsonObjectAt(json_data_array, i);
						if (parseThemeInfo != null) {
							if (themelist_t == null) {
								themelist_t = new ArrayList<ThemeInfo>();
							}
							int themeId_t = JsonHelper.getInt(parseThemeInfo,
									"themeId");
							// A theme already in themeInfo_temps is replaced by ThemeManager's
							// stored copy and removed from themeInfo_temps, so the caller's list
							// is changed: afterwards it holds only themes the response did not
							// mention. A duplicate id later in the response finds no remaining
							// entry and is built fresh from JSON.
							if (containsTheme(themeInfo_temps, themeId_t)) {
								ThemeInfo itemInfo = ThemeManager.getInstance()
										.getMyTheme(themeId_t);
								removeTheme(themeInfo_temps, themeId_t);
								themelist_t.add(itemInfo);
							} else {
								// fromType is fixed at 0 for entries built from the response, and
								// displayName is read from "albumNameCN", not "displayName".
								// themeId is first set from JsonHelper, then overwritten by
								// JSONUtils.getInt with fallback 0.
								ThemeInfo itemInfo = new ThemeInfo();
								itemInfo.themeId = themeId_t;
								itemInfo.fromType = 0;
								itemInfo.themeType = JSONUtils.getInt(
										parseThemeInfo, "themeType", 0);
								itemInfo.cateId = JSONUtils.getInt(
										parseThemeInfo, "cateId", 0);
								itemInfo.themeId = JSONUtils.getInt(
										parseThemeInfo, "themeId", 0);
								itemInfo.displayName = JSONUtils.getString(parseThemeInfo,
										"albumNameCN", "");
								itemInfo.displayNameEN = JSONUtils.getString(
										parseThemeInfo, "displayNameEN", "");
								itemInfo.iconUrl = JSONUtils.getString(parseThemeInfo,
										"iconUrl", "");
								itemInfo.passwordUrl = JSONUtils.getString(
										parseThemeInfo, "passwordUrl", "");
								itemInfo.zipUrl = JSONUtils.getString(parseThemeInfo,
										"zipUrl", "");
								itemInfo.version = JSONUtils.getString(parseThemeInfo,
										"version", "");
								themelist_t.add(itemInfo);
							}

						}
					}
				}
			}
		} catch (Exception e) {
			// An exception midway through the loop is logged, and the entries collected so far are
			// still returned.
			Log.w("ThemeInfoParser", "parseThemeList failed", e);
		}

		return themelist_t;
	}
}
