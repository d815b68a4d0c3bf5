/*
 * Serializable settings of one number-lock theme, whose layout starts as the default white keypad
 * built by AppLockNumberViewInfo.
 */
package com.brinedor.locker.applock.model;

import java.io.Serializable;

/**
 * 数字锁屏主题信息
 */
public class AppLockNumThemeInfo implements Serializable {
	private static final long serialVersionUID = -7897881724550975450L;
	
	public int themeId;
	
	public AppLockNumberViewInfo numberInfo = AppLockNumberViewInfo.createDefaultThemeNumberViewInfo();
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
	 * Builds the resource folder name: id 7 gives "applock_theme_7". The number button and
	 * indicator classes load their bitmaps from this folder.
	 */
	public static String getFolderName(int themeId){
		return  "applock_theme_"+String.valueOf(themeId);
	}
}
