/*
 * Colors, line width and background file names for the pattern lock view, with a factory for the
 * defaults and a bitmap lookup in the pattern theme folder.
 */
package com.brinedor.locker.applock.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.brinedor.locker.applock.ThemeResourceLoader;

import java.io.Serializable;

/**
 * 图形锁屏样式信息
 */
public class AppLockPatternViewInfo implements Serializable {

	public int cancelTextColor; // 取消按钮的文字颜色

	public int tipTextColor; // 提示文本颜色

	public int drawLineColor; // 绘制线条颜色

	public int drawLineSize; // 绘制线条尺寸
	
	public int themeId;
	
	public String defaultbgfilePath;
	
	public String selectedbgfilePath;
	
	/**
	 * Sets white cancel and tip text, a line color parsed from a hex string, and a line size of 3.
	 * themeId and both paths stay unset.
	 */
	public static AppLockPatternViewInfo createDefaultPatternViewInfo() {
		AppLockPatternViewInfo discernViewInfo = new AppLockPatternViewInfo();
		discernViewInfo.cancelTextColor = Color.WHITE;

		discernViewInfo.tipTextColor = Color.WHITE;

		discernViewInfo.drawLineColor = Color.parseColor("#90e8eb");
		
		discernViewInfo.drawLineSize = 3;

		return discernViewInfo;
	}
	
	/**
	 * Empty names give null; other names are looked up under "theme_" plus themeId.
	 */
	public Bitmap getBitmapByFileName(Context context, String fileName){
		
		Bitmap retBitmap = null;
		
		if (!TextUtils.isEmpty(fileName)) {
			
			String folderName = AppLockPatternThemeInfo.getFolderName(themeId);
			
			retBitmap = ThemeResourceLoader.loadBitmap(context, folderName, fileName);
		}
		
		return retBitmap;
	}
}
