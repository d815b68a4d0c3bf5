/*
 * Keeps the lock-screen themes for the number pad and the pattern grid in one shared instance. The
 * constructor first restores both lists from JSON strings stored in the theme cache. It falls back
 * to empty lists when nothing can be read, then appends the built-in default of each kind if no
 * restored theme has its id. Lookups scan the lists by themeId. Static helpers resolve the
 * wallpaper files in the theme directory and keep the blurred bitmap in a static field. reset
 * drops the instance, so the next getInstance reloads everything from the cache.
 */
package com.brinedor.locker.applock;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brinedor.locker.Utils.FileUtils;
import com.brinedor.locker.Utils.LogUtils;
import com.brinedor.locker.Utils.cache.CacheDeserializer;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.applock.model.AppLockNumberButtonInfo;
import com.brinedor.locker.applock.model.AppLockNumberIndicatorInfo;
import com.brinedor.locker.applock.model.AppLockNumberViewInfo;
import com.brinedor.locker.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.applock.model.AppLockPatternViewInfo;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThemeManager {

    /**
     * Created lazily by getInstance and cleared by reset; each new instance re-reads the cache, so
     * after a reset the theme lists are rebuilt from stored data.
     */
    private static volatile ThemeManager instance = null;
    /**
     * Blurred wallpaper shared across instances and not cleared by reset; it is reused until it is
     * recycled, after which getBlurredWallpaper reads it from disk again.
     */
    private static Bitmap wallpaperBlur;

    /**
     * Number-pad themes: whatever was restored from the cache, plus the built-in default appended
     * in the constructor when its id is missing.
     */
    private ArrayList<AppLockNumThemeInfo> numberThemes = null;
    private ArrayList<AppLockNumThemeInfo> numberThemeCache = null;

    private ArrayList<AppLockPatternThemeInfo> patternThemes = null;
    private ArrayList<AppLockPatternThemeInfo> patternThemeCache = null;

    /**
     * Cache keys under which the number and pattern theme lists are stored as JSON strings.
     */
    private static final String kMyNumInfoFileName = "kMyNumInfoFileName";
    private static final String kMyPatternInfoFileName = "kMyPatternInfoFileName";

    public ThemeManager() {
        numberThemes = new ArrayList<AppLockNumThemeInfo>();
        patternThemes = new ArrayList<AppLockPatternThemeInfo>();

        numberThemeCache = new ArrayList<AppLockNumThemeInfo>();
        patternThemeCache = new ArrayList<AppLockPatternThemeInfo>();

        // Loading must come before addDefaultThemes, because a successful load replaces the list
        // fields wholesale and would discard defaults added earlier.
        loadNumberThemes();
        loadPatternThemes();

        // Gson can return null, for example for the JSON text null, which leaves the field null
        // after loading; these checks restore empty lists so the lookup loops never see null.
        if (numberThemes == null) {
            numberThemes = new ArrayList<AppLockNumThemeInfo>();
        }

        if (patternThemes == null) {
            patternThemes = new ArrayList<AppLockPatternThemeInfo>();
        }

        addDefaultThemes();
    }

    /**
     * Creation is double-checked on the class lock; the first call pays for reading both caches
     * and parsing their JSON on the calling thread.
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
     * Builds the built-in number theme from applock_theme_1 assets with a black foreground mask at
     * alpha 60 of 255. It needs the new info to already hold at least 4 indicator entries and 10
     * button entries, since get(i) is called without size checks.
     */
    public AppLockNumThemeInfo createDefaultNumberTheme() {
        AppLockNumThemeInfo info = new AppLockNumThemeInfo();
        info.themeId = 1;
        info.fromType = 1;
        info.iconUrl = "assets://applock_theme_1/theme_1_icon.jpg";
        info.foreMaskColor = Color.argb(60, 0, 0, 0);

        AppLockNumberViewInfo numberInfo = info.numberInfo;
        if (numberInfo != null) {
            List<AppLockNumberIndicatorInfo> indicatorInfos = numberInfo.indicatorInfos;
            if (indicatorInfos != null) {
                for (int i = 0; i < 4; i++) {
                    AppLockNumberIndicatorInfo indicatorInfo = indicatorInfos.get(i);
                    indicatorInfo.defaultbgfilePath = "assets://applock_theme_1/password_bg.png";
                    indicatorInfo.selectedbgfilePath = "assets://applock_theme_1/password_selected.png";
                    indicatorInfo.isColorFilter = false;
                }
            }

            // Indices 0 to 8 map to digits 1 to 9 and index 9 maps to digit 0; for example i = 4
            // gives num_5_bg.png and num_5_selected.png.
            for (int i = 0; i < 10; i++) {
                AppLockNumberButtonInfo buttonInfo = numberInfo.numberInfos.get(i);
                buttonInfo.themeid = 2;
                if (i < 9) {
                    buttonInfo.defaultbgfilePath = "assets://applock_theme_1/num_" + (i + 1) + "_bg.png";
                    buttonInfo.selectedbgfilePath = "assets://applock_theme_1/num_" + (i + 1) + "_selected.png";
                } else if (i == 9) {
                    buttonInfo.defaultbgfilePath = "assets://applock_theme_1/num_0_bg.png";
                    buttonInfo.selectedbgfilePath = "assets://applock_theme_1/num_0_selected.png";
                }
                buttonInfo.isDrawText = false;
            }

            numberInfo.cancelNormalfilePath = "assets://applock_theme_1/del_normal.png";
            numberInfo.cancelPressfilePath = "assets://applock_theme_1/del_press.png";

        }
        return info;
    }

    /**
     * Same layout as createDefaultNumberTheme but with applock_theme_1001 assets and no icon URL
     * or foreground mask; nothing in this class adds it to numberThemes.
     */
    public AppLockNumThemeInfo createNumberTheme1001() {
        AppLockNumThemeInfo info = new AppLockNumThemeInfo();
        info.themeId = 1001;
        info.fromType = 1;

        AppLockNumberViewInfo numberInfo = info.numberInfo;
        if (numberInfo != null) {
            List<AppLockNumberIndicatorInfo> indicatorInfos = numberInfo.indicatorInfos;
            if (indicatorInfos != null) {
                for (int i = 0; i < 4; i++) {
                    AppLockNumberIndicatorInfo indicatorInfo = indicatorInfos.get(i);
                    indicatorInfo.defaultbgfilePath = "assets://applock_theme_1001/password_bg.png";
                    indicatorInfo.selectedbgfilePath = "assets://applock_theme_1001/password_selected.png";
                    indicatorInfo.isColorFilter = false;
                }
            }

            for (int i = 0; i < 10; i++) {
                AppLockNumberButtonInfo buttonInfo = numberInfo.numberInfos.get(i);
                buttonInfo.themeid = 2;
                if (i < 9) {
                    buttonInfo.defaultbgfilePath = "assets://applock_theme_1001/num_" + (i + 1) + "_bg.png";
                    buttonInfo.selectedbgfilePath = "assets://applock_theme_1001/num_" + (i + 1) + "_selected.png";
                } else if (i == 9) {
                    buttonInfo.defaultbgfilePath = "assets://applock_theme_1001/num_0_bg.png";
                    buttonInfo.selectedbgfilePath = "assets://applock_theme_1001/num_0_selected.png";
                }
                buttonInfo.isDrawText = false;
            }

            numberInfo.cancelNormalfilePath = "assets://applock_theme_1001/del_normal.png";
            numberInfo.cancelPressfilePath = "assets://applock_theme_1001/del_press.png";

        }
        return info;
    }

    /**
     * Built-in pattern theme from applock_theme_0 assets, with the same alpha-60 black foreground
     * mask as the number default and a connecting line of size 5.
     */
    public AppLockPatternThemeInfo createDefaultPatternTheme() {
        AppLockPatternThemeInfo info = new AppLockPatternThemeInfo();
        info.themeId = 0;
        info.fromType = 1;
        info.iconUrl = "assets://applock_theme_0/theme_0_icon.jpg";
        info.colorbg = 0;
        info.foreMaskColor = Color.argb(60, 0, 0, 0);

        AppLockPatternViewInfo numberInfo = info.numberInfo;
        if (numberInfo != null) {
            numberInfo.defaultbgfilePath = "assets://applock_theme_0/num_bg.png";
            numberInfo.selectedbgfilePath = "assets://applock_theme_0/num_press.png";
            numberInfo.drawLineSize = 5;
            numberInfo.drawLineColor = Color.parseColor("#ccffffff");
        }
        return info;
    }

    /**
     * Pattern variant with an opaque white colorbg, applock_theme_1000 assets and a line of size
     * 6; like the 1001 number theme, this class never adds it to patternThemes.
     */
    public AppLockPatternThemeInfo createPatternTheme1000() {
        AppLockPatternThemeInfo info = new AppLockPatternThemeInfo();
        info.themeId = 1000;
        info.fromType = 1;


        info.colorbg = 0xffffffff;

        AppLockPatternViewInfo numberInfo = info.numberInfo;
        if (numberInfo != null) {
            numberInfo.defaultbgfilePath = "assets://applock_theme_1000/num_bg.png";
            numberInfo.selectedbgfilePath = "assets://applock_theme_1000/num_press.png";
            numberInfo.drawLineSize = 6;
            numberInfo.drawLineColor = Color.parseColor("#cc01c6b4");

        }
        return info;
    }


    /**
     * Each default is appended only when no restored theme has its id. A cached theme with id 1
     * for numbers or id 0 for patterns therefore takes precedence, and no duplicate appears.
     */
    private void addDefaultThemes() {
        AppLockNumThemeInfo numberThemeInfo = createDefaultNumberTheme();
        if (!hasNumberTheme(numberThemeInfo.themeId)) {

            numberThemes.add(numberThemeInfo);
        }

        AppLockPatternThemeInfo patternThemeInfo = createDefaultPatternTheme();
        if (!hasPatternTheme(patternThemeInfo.themeId)) {
            patternThemes.add(patternThemeInfo);
        }

    }


    /**
     * Restores number themes from the cached value, which is expected to be a JSON String. On a
     * JSON syntax error the error is logged and the constructor's empty list stays in place.
     */
    private void loadNumberThemes() {
        Object cachedObject = deserializeCache(kMyNumInfoFileName);
        if (cachedObject != null) {
            try {
                String test = ((String) cachedObject);
                Gson ser = new Gson();
                List<AppLockNumThemeInfo> myThemeInfos = ser.fromJson(test,
                                                                      new TypeToken<List<AppLockNumThemeInfo>>() {

                                                                      }.getType());
                // Replaces the constructor's empty list with the parsed one; if parsing yields
                // null the field becomes null, and the constructor then repairs it.
                numberThemes = (ArrayList<AppLockNumThemeInfo>) myThemeInfos;
                if (numberThemes != null)
                    LogUtils.logError("AppLockThemeManager", "AppLockThemeManagerunArchiveMagThemeInfos size:" + numberThemes.size());
            } catch (JsonSyntaxException e) {
                LogUtils.logError("AppLockThemeManager", "AppLockThemeManagerunarchive error:" + e.toString());

            }
        }
    }

    /**
     * Same as loadNumberThemes, but for pattern themes stored under kMyPatternInfoFileName.
     */
    private void loadPatternThemes() {
        Object cachedObject = deserializeCache(kMyPatternInfoFileName);
        if (cachedObject != null) {
            try {
                String test = ((String) cachedObject);
                Gson ser = new Gson();
                List<AppLockPatternThemeInfo> myThemeInfos = ser.fromJson(test,
                                                                          new TypeToken<List<AppLockPatternThemeInfo>>() {

                                                                          }.getType());
                patternThemes = (ArrayList<AppLockPatternThemeInfo>) myThemeInfos;
                if (patternThemes != null)
                    LogUtils.logError("AppLockThemeManager", "AppLockThemeManagerunArchiveMagThemeInfos size:" + patternThemes.size());
            } catch (JsonSyntaxException e) {
                LogUtils.logError("AppLockThemeManager", "AppLockThemeManagerunarchive error:" + e.toString());

            }
        }
    }


    /**
     * Returns the cached object for a key, or null when the key is null or empty, the cache
     * directory is unavailable, or deserialization throws; failures are logged and never rethrown.
     */
    private Object deserializeCache(String fileName) {
        Object cachedObject = null;
        try {
            if (fileName == null || fileName.length() == 0) {
                return null;
            }
            if (ThemeFileUtil.getCacheDir() != null) {
                cachedObject = ThemeResourceLoader.getThemeCache().readObject(fileName, new CacheDeserializer());
            }

        } catch (Exception e) {
            LogUtils.logError("AppLockThemeManager", "AppLockThemeManagerdeserializeAblumCacheObject error:" + e.toString());
        }
        if (cachedObject == null) {
            LogUtils.logError("AppLockThemeManager", "AppLockThemeManagerdeserializeAblumCacheObject is null");
        }
        return cachedObject;
    }

    /**
     * Linear scan by id that stops at the first match; it runs during construction, so both lists
     * must already be non-null.
     */
    public boolean hasNumberTheme(int themeId) {
        boolean rv = false;
        for (int i = 0; i < numberThemes.size(); i++) {
            if (numberThemes.get(i).themeId == themeId) {
                rv = true;
                break;
            }
        }
        return rv;
    }

    public boolean hasPatternTheme(int themeId) {
        boolean rv = false;
        for (int i = 0; i < patternThemes.size(); i++) {
            if (patternThemes.get(i).themeId == themeId) {
                rv = true;
                break;
            }
        }
        return rv;
    }

    /**
     * Returns the first theme with the id, or null when absent. The returned object is the one
     * held in the list, so changes to it are seen by later lookups.
     */
    public AppLockNumThemeInfo findNumberTheme(int themeId) {
        AppLockNumThemeInfo rv = null;
        for (int i = 0; i < numberThemes.size(); i++) {
            AppLockNumThemeInfo tempTheme = numberThemes.get(i);
            if (tempTheme.themeId == themeId) {
                rv = tempTheme;
                break;
            }
        }
        return rv;
    }

    public AppLockPatternThemeInfo findPatternTheme(int themeId) {
        AppLockPatternThemeInfo rv = null;
        for (int i = 0; i < patternThemes.size(); i++) {
            AppLockPatternThemeInfo tempTheme = patternThemes.get(i);
            if (tempTheme.themeId == themeId) {
                rv = tempTheme;
                break;
            }
        }
        return rv;
    }

    public String getWallpaperPath() {
        String path = ThemeResourceLoader.getThemeCache().getPath() + "/wallpaper.jpg";
        return new File(path).exists() ? path : "assets://applock_theme_0/wallpaper.jpg";
    }


    /**
     * Returns the stored bitmap while it is live. Otherwise it loads wallpaper_blur.jpg from the
     * theme directory, or returns null without touching the stored field when the file is absent.
     * There is no asset fallback here, unlike getWallpaperPath.
     */
    public static Bitmap getBlurredWallpaper() {
        Bitmap bitmap = null;
        if (wallpaperBlur != null && !wallpaperBlur.isRecycled()) {
            return wallpaperBlur;
        }
        String path = ThemeResourceLoader.getThemeCache().getPath() + "/wallpaper_blur.jpg";
        if (!new File(path).exists()) {
            return null;
        }
        wallpaperBlur = FileUtils.loadBitmapFromPath(path);
        bitmap = wallpaperBlur;
        return bitmap;
    }


    /**
     * Drops only the singleton, so the next getInstance rebuilds it from the cache; the static
     * wallpaperBlur survives.
     */
    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

}
