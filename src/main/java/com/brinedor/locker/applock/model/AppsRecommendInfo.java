/*
 * Plain serializable record of one recommended app: name, target address, logo type code,
 * description and package name. Every field is read and written only through getters and setters,
 * with no checks.
 */
package com.brinedor.locker.applock.model;

import java.io.Serializable;

/**
 * 推荐应用信息
 */
public class AppsRecommendInfo implements Serializable {

	private static final long serialVersionUID = -4601974506437621154L;
    /**
     * Ten distinct int codes, 0 through 9. Nothing in this class ties appLogoType to them, so any
     * int is stored as given.
     */
    public static final int Type_Battery_Saver = 0;
	public static final int Type_PIP_Launcher = 1;
	public static final int Type_You_Makeup = 2;
	public static final int Type_BeautyCam = 3;
	public static final int Type_Photo_Collage = 4;
	public static final int Type_FotoRus = 5;
	public static final int Type_InstaBeauty = 6;
	public static final int Type_PIP_Camera = 7;
	public static final int Type_Kuvi_Video = 8;
	public static final int Type_mobile_security = 9;

	private String appsName;//应用名
	private String url;//跳转地址
	private int appLogoType;
	private String appsContent;//应用介绍
	/**
	 * Package name of the recommended app, stored as passed, null included.
	 */
	private String packName;

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public String getPackName() {
		return packName;
	}

	public String getAppsName() {
		return appsName;
	}

	public void setAppsName(String appsName) {
		this.appsName = appsName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setAppLogoType(int appLogoType) {
		this.appLogoType = appLogoType;
	}

	public int getAppLogoType() {
		return appLogoType;
	}

	public void setAppsContent(String appsContent) {
		this.appsContent = appsContent;
	}

	public String getAppsContent() {
		return appsContent;
	}
}
