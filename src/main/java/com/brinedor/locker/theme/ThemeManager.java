/*
 * Keeps the app's theme lists in one shared instance: the user's own themes, the recommended
 * themes and a list of other recommendations. On construction the own list is restored from a JSON
 * string in the theme cache, and up to four bundled asset themes are merged into it by id. The
 * eight default themes fill the recommended list. addTheme and saveMyThemes write the own list
 * back under the same cache key that loadArchivedThemes reads. getCurrentTheme and
 * getWallpaperPath use the current theme id and type stored in preferences to reload that theme's
 * config and find its wallpaper.
 */
package com.brinedor.locker.theme;

import android.util.Log;

import com.brinedor.locker.Utils.cache.CacheDeserializer;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主题管理器
 *
 */
public class ThemeManager {

	private static ThemeManager instance = null;

	/**
	 * Lazily creates the shared instance, checking again inside the lock so that two racing
	 * threads create only one.
	 */
	public static ThemeManager getInstance() {
		if (instance == null) {
			synchronized (ThemeManager.class) {
				if (instance == null) {
					instance = new ThemeManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Own themes, restored from the cache; addTheme puts new ones at the front.
	 */
	private ArrayList<ThemeInfo> myThemes = null;
	private ArrayList<ThemeInfo> recommendedThemes = null;
	private ArrayList<OtherRecommendModel> otherRecommends = null;

	public ThemeManager() {
		myThemes = new ArrayList<ThemeInfo>();
		recommendedThemes = new ArrayList<ThemeInfo>();
		otherRecommends = new ArrayList<OtherRecommendModel>();

		// Must run before loadDefaultThemes, because the merge there checks against ids restored
		// here.
		loadArchivedThemes();
		// The restore can set myThemes to null, for example when Gson parses an empty or "null"
		// string, so an empty list is put back.
		if (myThemes == null) {
			myThemes = new ArrayList<ThemeInfo>();
		}
		loadDefaultThemes();
	}

	private void loadDefaultThemes() {
		recommendedThemes.add(DefaultThemes.getDefaultTheme0());
		recommendedThemes.add(DefaultThemes.getDefaultTheme4());
		recommendedThemes.add(DefaultThemes.getDefaultTheme8());
		recommendedThemes.add(DefaultThemes.getDefaultTheme1());
		recommendedThemes.add(DefaultThemes.getDefaultTheme2());
		recommendedThemes.add(DefaultThemes.getDefaultTheme5());
		recommendedThemes.add(DefaultThemes.getDefaultTheme6());
		recommendedThemes.add(DefaultThemes.getDefaultTheme7());

		// Each bundled config replaces the own-list entry with the same themeId, or is appended at
		// the end if none matches; a config that fails to load is skipped.
		String filepath = "theme_122/conf.json";
		ThemeInfo themeinfo = ThemeInfoParser.loadThemeFromAssets(filepath);
		if (themeinfo != null) {

			if (containsMyTheme(themeinfo.themeId)) {
				updateTheme(themeinfo);
			}else{
				myThemes.add(themeinfo);
			}
		}

		String filepath103 = "theme_103/conf.json";
		ThemeInfo themeinfo103 = ThemeInfoParser
				.loadThemeFromAssets(filepath103);
		if (themeinfo103 != null) {

			if (containsMyTheme(themeinfo103.themeId)) {
				updateTheme(themeinfo103);
			}else{
				myThemes.add(themeinfo103);
			}
		}

		String filepath118 = "theme_118/conf.json";
		ThemeInfo themeinfo118 = ThemeInfoParser
				.loadThemeFromAssets(filepath118);
		if (themeinfo118 != null) {

			if (containsMyTheme(themeinfo118.themeId)) {
				updateTheme(themeinfo118);
			}else{
				myThemes.add(themeinfo118);
			}
		}

		String filepath127 = "theme_127/conf.json";
		ThemeInfo themeinfo127 = ThemeInfoParser
				.loadThemeFromAssets(filepath127);
		if (themeinfo127 != null) {

			if (containsMyTheme(themeinfo127.themeId)) {
				updateTheme(themeinfo127);
			}else{
				myThemes.add(themeinfo127);
			}
		}
	}

	/**
	 * 官方推荐主题 配置
	 */
	public ArrayList<ThemeInfo> getRecommendedThemes() {
		return this.recommendedThemes;
	}

	public ArrayList<ThemeInfo> getMyThemes() {
		return this.myThemes;
	}

	public ArrayList<OtherRecommendModel> getOtherRecommends() {
		return this.otherRecommends;
	}

	private void loadArchivedThemes() {

		// Same key saveMyThemes writes under, so the stored value is expected to be the JSON array
		// string it produced.
		Object object = this.deserializeCacheObject("kMyInfoFileName");
		if (object != null) {
			// If the JSON is bad, the error is logged and myThemes stays the empty list set by the
			// constructor.
			try {
				Gson gson = new Gson();
				String json = (String) object;
				myThemes = gson.fromJson(json,
						new TypeToken<List<ThemeInfo>>() {
                        }.getType());
				if (myThemes != null) {
					Log.v("CallThemeManager", "CallThemeManagerunArchiveMagThemeInfos size:"
							+ myThemes.size());
				}
			} catch (JsonSyntaxException err) {
				Log.v("CallThemeManager", "CallThemeManagerunarchive error:" + err.toString());
			}

		}
	}

	private Object deserializeCacheObject(String cacheKey) {

		Object ret = null;
		// Returns null for an empty key, a missing cache dir or any read error; every null past
		// this check is logged.
		if (cacheKey == null || cacheKey.length() == 0) {
			return ret;
		}

		try {
			if (ThemeFileUtil.getCacheDir() != null) {
				ret = ThemeFileUtil.getCacheDir().readObject(cacheKey,
						new CacheDeserializer());
			}
		} catch (Exception err) {
			Log.v("CallThemeManager", "CallThemeManagerdeserializeAblumCacheObject error:"
					+ err.toString());
		}

		if (ret == null) {
			Log.v("CallThemeManager", "CallThemeManagerdeserializeAblumCacheObject is null");
		}

		return ret;

	}

	public void updateTheme(ThemeInfo themeinfo) {
		// Replaces the first entry whose themeId matches, keeping its position; does nothing when
		// none matches and does not persist the change.
		if (themeinfo != null && myThemes != null && myThemes.size() > 0 ) {

			for (int i = 0; i < myThemes.size(); i++) {
				ThemeInfo theme = myThemes.get(i);
				if (theme.themeId == themeinfo.themeId ) {
					myThemes.set(i, themeinfo);
					break;
				}
			}
		}
	}

	/**
	 * Add theme to MyTheme/FavoriteTheme
	 *
	 * @param themeInfo
	 */
	public void addTheme(ThemeInfo themeInfo) {

		if (themeInfo == null) {
			return;
		}

		// Only type 0 changes state: a new id goes to the front of the list, a known id is
		// replaced where it stands, and either way the whole list is saved.
		if (themeInfo.themeType == 0) {
			if (myThemes != null) {
				if( !containsMyTheme(themeInfo.themeId))
				{
					myThemes.add(0, themeInfo);
				}else{
					updateTheme(themeInfo);
				}

				this.saveMyThemes();
			}
		} else if (themeInfo.themeType == 1) {

		}
	}

	public void saveMyThemes(){
		// Writes the full list as one JSON string; failures are logged rather than thrown, and
		// nothing is written without a cache dir.
		if (myThemes != null && ThemeFileUtil.getCacheDir() != null) {

			try {
				Gson gson = new Gson();
				String json = gson.toJson(myThemes);
				ThemeFileUtil.getCacheDir().writeObject("kMyInfoFileName", json,
						new CacheDeserializer());

			} catch (Exception e) {
				// save failures are logged
				Log.e("CallThemeManager", "CallThemeManagersaveMyThemes error:" + e.toString());
			}

		}
	}

	public boolean containsMyTheme(int themeId) {
		int i = 0;
		boolean contains = false;
		// Linear scan; myThemes is non-null because the constructor replaces a null restore with
		// an empty list.
		for (i = 0; i < myThemes.size(); i++) {
			ThemeInfo theme = myThemes.get(i);
			if (theme.themeId == themeId ) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	public boolean containsRecommendedTheme(int themeId) {

		int i = 0;
		boolean contains = false;
		for (i = 0; i < recommendedThemes.size(); i++) {
			ThemeInfo theme = recommendedThemes.get(i);
			if (theme.themeId == themeId ) {
				contains = true;
				break;
			}
		}

		return contains;
	}

	public ThemeInfo getMyTheme(int themeId) {
		// Returns the first matching list entry itself, or null.
		for (int i = 0; i < myThemes.size(); i++) {
			ThemeInfo theme = myThemes.get(i);
			if (theme.themeId == themeId) {
				return theme;
			}
		}
		return null;
	}

	public OtherRecommendModel getOtherRecommend(int themeId) {
		for (int i = 0; i < otherRecommends.size(); i++) {
			OtherRecommendModel theme = otherRecommends.get(i);
			if (theme.themeId == themeId) {
				return theme;
			}
		}
		return null;
	}

	public ThemeInfo getRecommendedTheme(int themeId) {
		for (int i = 0; i < recommendedThemes.size(); i++) {
			ThemeInfo theme = recommendedThemes.get(i);
			if (theme.themeId == themeId) {
				return theme;
			}
		}
		return null;
	}

	public ThemeInfo getCurrentTheme() {
		ThemeInfo currentTheme = null;
		// With nothing stored, the id is -1 and the type 0, so the own list is searched for id -1.
		int currentId = PrefsHelper.getInt2(AppConstants.currentThemeId, -1);
		int type = PrefsHelper.getInt2(AppConstants.currentThemeType, 0);
		ThemeInfo theme = null;
		// type 1: recommended theme, otherwise one of my themes
		if (type == 1) {
			theme = ThemeManager.getInstance().getRecommendedTheme(currentId);
		} else {
			theme = ThemeManager.getInstance().getMyTheme(currentId);
		}

		// The found entry only decides where to load from; the result is freshly parsed from its
		// conf.json, so id 122 with fromType 1 reads "theme_122/conf.json" from assets.
		if (theme != null) {
			// fromType 1: bundled in assets
			if (theme.fromType == 1) {
				String themepath = "theme_" + String.valueOf(currentId);
				themepath += "/conf.json";
				currentTheme = ThemeInfoParser.loadThemeFromAssets(themepath);
			} else {
				String themepath = ThemeInfo.getFolderName(currentId)+"/conf.json";
				boolean is_exit = ThemeFileUtil.themeFileExists(themepath);
				// A downloaded theme whose config file is gone yields null.
				if (is_exit) {
					currentTheme = ThemeInfoParser.loadThemeFromFile(ThemeFileUtil.getCachePath(themepath));
				}
			}
		}
		return currentTheme;
	}

	/** get wallpaper path */
	public String getWallpaperPath() {
		final String default_wall = "assets://wapper/wapper2.jpg";
		// Order of preference: wallpaper.jpg at the cache root, then the current theme's
		// mag_save_image.jpg in its cache folder, then the bundled default.
		String wallpaperpath = ThemeFileUtil.getCacheDir().getPath() + "/wallpaper.jpg";

		File file = new File(wallpaperpath);
		if (file.exists() == false) {
			ThemeInfo currentTheme = this.getCurrentTheme();
			if (currentTheme != null) {
				wallpaperpath = ThemeFileUtil.getCacheDir().getPath() + "/"
						+ ThemeInfo.getFolderName(currentTheme.themeId) + "/mag_save_image.jpg";
			}
		}

		// Checked again because the theme path may be missing too, or may still be the root path
		// when there is no current theme.
		file = new File(wallpaperpath);
		if (file.exists() == false) {
			wallpaperpath = default_wall;
		}

		return wallpaperpath;
	}

}
