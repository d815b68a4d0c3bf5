/*
 * Loads typefaces from bundled assets or from files. Asset typefaces are kept in a static cache
 * keyed by asset path, so each font is created once per process. File typefaces are not cached,
 * and they fall back to the light asset font when loading fails.
 */
package com.brinedor.locker.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.brinedor.comlib.TCommUtil;

import java.util.HashMap;
import java.util.Map;

public class TypefaceLoader {

    private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

    private static Typeface loadAssetTypeface(Context context, String assetname){
        // Locking the whole check-and-put keeps two threads from creating the same font twice. If
        // createFromAsset throws, nothing is cached and the exception reaches the caller.
        synchronized(cache){
            if (!cache.containsKey(assetname)) {
                Typeface t = Typeface.createFromAsset(context.getAssets(), assetname);
                cache.put(assetname, t);
            }
            return cache.get(assetname);
        }
    }

    public static Typeface getTypeface(Context context, String fontpath){
        return loadAssetTypeface(context, fontpath);
    }

    public static Typeface getDefaultTypeface(Context context) {

        // When TCommUtil.WTIsChinese() is true, the default uses a different asset font.
        if (TCommUtil.WTIsChinese()) {
            return loadAssetTypeface(context, "fonts/Helvetica_LT_23_Ultra_Light_chinese.ttf");
        }

        return loadAssetTypeface(context, "fonts/HelveticaNeue-Light.otf");
    }

    public static Typeface getUltraLightTypeface(Context context) {
        return loadAssetTypeface(context, "fonts/HelveticaNeue-UltraLight.otf");
    }

    public static Typeface getLightTypeface(Context context) {
        return loadAssetTypeface(context, "fonts/HelveticaNeue-Light.otf");
    }

    public static Typeface getFileTypeface(Context context, String path){
        Typeface font = null;
        if (!TextUtils.isEmpty(path)) {
            try {
                font = Typeface.createFromFile(path);
            } catch (Exception e) {
            }
        }

        if (font == null) {
            font = getLightTypeface(context);
        }

        return font;
    }

}
