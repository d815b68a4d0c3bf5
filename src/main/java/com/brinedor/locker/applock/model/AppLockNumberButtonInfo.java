/*
 * Describes one keypad button: its frame, text style, background file names and press scaling. A
 * lookup loads a named background bitmap from the button's number theme folder.
 */
package com.brinedor.locker.applock.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import com.brinedor.locker.applock.ThemeResourceLoader;

import java.io.Serializable;

/**
 * 数字按钮信息
 */
public class AppLockNumberButtonInfo implements Serializable {
	private static final long serialVersionUID = -2979954883058106521L;

	public RectF frame;
	
	public int textColor = Color.WHITE;
	
	public float textSize;
	
	public String textValue;

	public String textFontPath;
	
	public boolean isColorFilter;
	
	public String selectedbgfilePath;
	
	public String defaultbgfilePath;
	
	public float scaleValue;
	
	public long scaleDuration;

	public boolean isDrawText; // 是否绘制文字
	
	public int themeid;
	
	/**
	 * Returns null for a null or empty name without calling the loader. Otherwise a themeid of 7
	 * looks in "applock_theme_7", so themeid must be set before any lookup.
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
