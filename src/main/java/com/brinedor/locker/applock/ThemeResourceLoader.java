/*
 * Resolves app-lock theme images from one of three sources: the app's assets, a directory under a
 * file cache named applocktheme, or a plain file path. loadDrawable and loadBitmap choose the
 * source from the file name and directory, and loadBitmapFromFile decodes a file found in the
 * cache.
 */
package com.brinedor.locker.applock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.DrawableUtils;
import com.brinedor.locker.Utils.FileUtils;
import com.brinedor.locker.Utils.cache.FileCache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ThemeResourceLoader {
	private static FileCache themeCache = null;
	
	public static String getThemeDirectory() {
		return getThemeCache().getPath();
	}
	
	/**
	 * Returns null for a null or empty name; otherwise returns the name joined under the cache
	 * path.
	 */
	public static String getThemePath(String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			return getThemeDirectory() + "/" + fileName;
		}
		return null;
	}
	
	/**
	 * The cache is created on the first call and the same instance is reused afterwards.
	 */
	public static FileCache getThemeCache() {
		if (themeCache == null) {
			 themeCache = new FileCache(LockerApplication.getAppContext(), "applocktheme");
		}
		return themeCache;
	}
	
	/**
	 * Returns null when the file does not exist or cannot be decoded. Exceptions are printed
	 * rather than thrown, and the stream is closed in finally.
	 */
	public static Bitmap loadBitmapFromFile(String filePath) {
		Bitmap bitmap = null;
		File file = new File(filePath);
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
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}
		return bitmap;
	}
	
	public static Drawable loadDrawable(Context context, String directory, String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			if (fileName.startsWith("assets://")) {
				return DrawableUtils.loadAssetDrawable(context, fileName.replace("assets://", ""));
			} else if (!TextUtils.isEmpty(directory)) {
				return DrawableUtils.createDrawableFromPath(getThemePath(directory + "/" + fileName));
			} else {
				return DrawableUtils.createDrawableFromPath(fileName);
			}
		}
		return null;
	}
	
	/**
	 * Uses the same routing as loadDrawable but returns bitmaps, reading cache files through
	 * loadBitmapFromFile and plain paths through FileUtils.
	 */
	public static Bitmap loadBitmap(Context context, String directory, String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			if (fileName.startsWith("assets://")) {
				return FileUtils.loadAssetBitmap(context, fileName.replace("assets://", ""));
			} else if (!TextUtils.isEmpty(directory)) {
				return loadBitmapFromFile(getThemePath(directory + "/" + fileName));
			} else {
				return FileUtils.loadBitmapFromPath(fileName);
			}
			
		}
		return null;
	}
}
