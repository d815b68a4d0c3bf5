/*
 * Loads Drawables either from a file path or from the app's assets, returning null instead of
 * throwing when the path is empty or the asset cannot be opened or decoded.
 */
package com.brinedor.locker.Utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.IOException;

public class DrawableUtils {

    /**
     * An empty or null path returns null without touching the file system.
     */
    public static Drawable createDrawableFromPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            return Drawable.createFromPath(path);
        }
        return null;
    }

    public static Drawable loadAssetDrawable(Context context, String key) {
        AssetManager.AssetInputStream ais = null;
        Drawable drawable = null;
        try {
            // The cast fails for non-asset streams; that exception is caught and the result stays
            // null.
            ais = (AssetManager.AssetInputStream) context.getAssets().open(key);
            if (ais != null) {
                drawable = Drawable.createFromStream(ais, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stream is closed after decoding whether or not decoding succeeded.
        if (ais != null) {
            try {
                ais.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

}
