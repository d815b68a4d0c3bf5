/*
 * Resolves and reads theme files. Paths are built under a lazily created "theme" cache directory.
 * loadThemeBitmap chooses between the APK assets, that cache and a plain file path, depending on
 * how the image path is written.
 */
package com.brinedor.locker.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.FileUtils;
import com.brinedor.locker.Utils.cache.CacheDir;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ThemeFileUtil {

    /**
     * Stays null if the CacheDir constructor threw, and getCacheDir then retries on every call.
     */
    private static CacheDir cacheDir;

    public static String getCacheDirPath(){
        // With no cache directory the prefix is "", so getCachePath("a.jpg") yields "/a.jpg"
        // rather than null.
        return getCacheDir() != null ? getCacheDir().getPath() : "";
    }

    /**
     * Returns null for a null or empty name and otherwise joins with a slash: "theme_3/bg.jpg"
     * becomes <cache dir>/theme_3/bg.jpg.
     */
    public static String getCachePath(String filename) {

        if (!TextUtils.isEmpty(filename)) {
            return getCacheDirPath() + "/" + filename;
        }
        return null;
    }

    public static CacheDir getCacheDir() {

        if (cacheDir == null) {
            try {
                cacheDir = new CacheDir(LockerApplication.getAppContext(),"theme");
            } catch (Exception e) {
            }
        }
        return cacheDir;
    }

    public static boolean fileExists(String filePath) {

        boolean fileExists = false;

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // A directory at the path counts as missing.
            if (file.exists() && file.isFile()) {
                fileExists = true;
            }
        }
        return fileExists;
    }

    public static boolean themeFileExists(String relativePath) {
        boolean fileExists = false;
        if (!TextUtils.isEmpty(relativePath)) {
            fileExists = fileExists(getCachePath(relativePath));
        }
        return fileExists;
    }

    /**
     * Returns null when the file is missing or BitmapFactory cannot decode it. The finally block
     * closes the stream in either case.
     */
    public static Bitmap decodeBitmapFile(String bitPath) {
        Bitmap bitmap = null;
        File file = new File(bitPath);
        BufferedInputStream inputStream = null;
        try {
            if (file.exists()) {
                inputStream = new BufferedInputStream(new FileInputStream(file));
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    public static Bitmap loadThemeBitmap(Context context, String themePath, String themeRelativePath) {
        Bitmap bitmap = null;

        if (!TextUtils.isEmpty(themeRelativePath)) {
            if (themeRelativePath.startsWith("assets://")) {
                bitmap = FileUtils.loadAssetBitmap(context, themeRelativePath.replace("assets://", ""));
            } else if (!TextUtils.isEmpty(themePath)) {
                String resPath;
                resPath = getCachePath(themePath + "/" + themeRelativePath);
                bitmap = decodeBitmapFile(resPath);
            } else {
                bitmap = FileUtils.loadBitmapFromPath(themeRelativePath);
            }
        }

        return bitmap;
    }
}
