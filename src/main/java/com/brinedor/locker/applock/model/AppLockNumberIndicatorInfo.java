/*
 * Describes one input indicator's default tint and background file names, and loads those bitmaps
 * from the number theme folder named by themeid.
 */
package com.brinedor.locker.applock.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.brinedor.locker.applock.ThemeResourceLoader;

import java.io.Serializable;

/**
 * 数字指示器信息
 */
public class AppLockNumberIndicatorInfo implements Serializable {
	private static final long serialVersionUID = -8706709571703034081L;

	/**
	 * The alpha is 255*15/100, which truncates to 38, so the default is white at roughly 15
	 * percent opacity.
	 */
	public int defaultColor = Color.argb(255*15/100, 255, 255, 255);
	
	public boolean isColorFilter;
	
	public String defaultbgfilePath;
	
	public String selectedbgfilePath;
	
	public int themeid;
	
	/**
	 * Works like the button lookup: an empty name yields null, and the folder comes from themeid.
	 */
	public Bitmap getBitmapByFileName(Context context, String fileName){
		
		Bitmap retBitmap = null;
		
		if (!TextUtils.isEmpty(fileName)) {
			
			String folderName = AppLockNumThemeInfo.getFolderName(themeid);
			
			retBitmap = ThemeResourceLoader.loadBitmap(context, folderName, fileName);
		}
		
		return retBitmap;
	}
}
