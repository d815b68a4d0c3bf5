/*
 * Serializable settings of one pattern-lock theme, whose view info starts with the default pattern
 * colors.
 */
package com.brinedor.locker.applock.model;

import java.io.Serializable;

/**
 * 图形锁屏主题信息
 */
public class AppLockPatternThemeInfo implements Serializable {
	
	public int themeId;
	public AppLockPatternViewInfo numberInfo = AppLockPatternViewInfo.createDefaultPatternViewInfo();
	public int blur;
	public String version;
	public int cateId;
	public String zipUrl;
	public String iconUrl;
	public int colorbg;//地主色
	public int fromType;
	public String bgImagePath;
	public int foreMaskColor = 0;//前景遮罩
	
	/**
	 * Uses a "theme_" prefix, so id 7 gives "theme_7", not the number-lock folder name.
	 */
	public static String getFolderName(int themeId){
		return  "theme_"+String.valueOf(themeId);
	}
}
