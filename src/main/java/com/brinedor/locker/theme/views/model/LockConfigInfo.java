/*
 * Serializable bag of lock-screen settings: eleven ints with built-in defaults, a version string
 * and a country list. Every getter returns the field as stored, and every setter overwrites it
 * without range checks, so zero or negative values pass through unchanged. A new object holds the
 * defaults below until a setter is called, and instances share no state.
 */
package com.brinedor.locker.theme.views.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Config info about the whole lock
 *
 */
public class LockConfigInfo implements Serializable{
	/**
	 * Fixed version id for Java serialization; keeping it unchanged lets previously serialized
	 * objects still load after compatible field changes.
	 */
	private static final long serialVersionUID = 861827004877933952L;
	/**
	 * Defaults are 180 here and for aCommCacheTime, 30 for most other cache times, 10 for
	 * aChargeShowTime and 5 for showFBNum.
	 */
	private int aWallCacheTime = 180;
	private int aChargeCacheTime = 30;
	private int aWeahterCacheTime = 30;
	private int aAppLockCacheTime = 30;
    private int aChargeShowTime   = 10;
    private int aCommCacheTime    = 180;
    private int aDuCacheTime      = 30;
    private int aDuCacheTimeForCharge   = 30;
    /**
     * Stays null until setLatestVersion is called.
     */
    private String latestVersion;
    /**
     * Null until set; the setter keeps the caller's list reference and the getter hands back that
     * same list, so edits made on either side show up in this object.
     */
    private ArrayList<String> countryForAppLock;
    private int showFBNum = 5;
    private int aHomeCacheTime = 30;
    private int aThemeCacheTime = 30;
	
    /**
     * get aWallCacheTime
     */
    public int getaWallCacheTime() {
		return aWallCacheTime;
	}
    /**
     * set aWallCacheTime
     */
	public void setaWallCacheTime(int aWallCacheTime) {
		this.aWallCacheTime = aWallCacheTime;
	}
	
	/**
     * get aChargeCacheTime
     */
	public int getaChargeCacheTime() {
		return aChargeCacheTime;
	}
	/**
     * set aChargeCacheTime
     */
	public void setaChargeCacheTime(int aChargeCacheTime) {
		this.aChargeCacheTime = aChargeCacheTime;
	}
	/**
     * get aWeahterCacheTime
     */
	public int getaWeahterCacheTime() {
		return aWeahterCacheTime;
	}
	/**
     * set aWeahterCacheTime
     */
	public void setaWeahterCacheTime(int aWeahterCacheTime) {
		this.aWeahterCacheTime = aWeahterCacheTime;
	}
    /**
     * set aAppLockCacheTime
     */
	public void setaAppLockCacheTime(int aAppLockCacheTime) {
		this.aAppLockCacheTime = aAppLockCacheTime;
	}
	/**
     * get aAppLockCacheTime
     */
	public int getaAppLockCacheTime() {
		return aAppLockCacheTime;
	}
    /**
     * set aChargeShowTime
     */
	public void setaChargeShowTime(int aChargeShowTime) {
		this.aChargeShowTime = aChargeShowTime;
	}
	/**
     * get aChargeShowTime
     */
	public int getaChargeShowTime() {
		return aChargeShowTime;
	}
	/**
     * set latestVersion
     */
	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}
	/**
     * get latestVersion
     */
	public String getLatestVersion() {
		return latestVersion;
	}
	/**
     * set countryForAppLock
     */
	public void setCountryForAppLock(ArrayList<String> countryForAppLock) {
		this.countryForAppLock = countryForAppLock;
	}
	/**
     * get countryForAppLock
     */
	public ArrayList<String> getCountryForAppLock() {
		return countryForAppLock;
	}
    /**
     * get showFBNum
     */
	public int getShowFBNum() {
		return showFBNum;
	}
    /**
     * set showFBNum
     */
	public void setShowFBNum(int showFBNum) {
		this.showFBNum = showFBNum;
	}
	/**
     * get aHomeCacheTime
     */
	public int getaHomeCacheTime() {
		return aHomeCacheTime;
	}
    /**
     * set aHomeCacheTime
     */
	public void setaHomeCacheTime(int aHomeCacheTime) {
		this.aHomeCacheTime = aHomeCacheTime;
	}
    
    public void setaCommCacheTime(int aCommCacheTime) {
        this.aCommCacheTime = aCommCacheTime;
    }
    
    public int getaCommCacheTime() {
        return aCommCacheTime;
    }
    
    public void setaThemeCacheTime(int aThemeCacheTime) {
        this.aThemeCacheTime = aThemeCacheTime;
    }
    public int getaThemeCacheTime() {
        return aThemeCacheTime;
    }
    
    public void setaDuCacheTime(int aDuCacheTime) {
        this.aDuCacheTime = aDuCacheTime;
    }
    public int getaDuCacheTime() {
        return aDuCacheTime;
    }
    
    /**
     * Kept in its own field, independent of aDuCacheTime; both default to 30.
     */
    public void setaDuCacheTimeForCharge(int aDuCacheTimeForCharge) {
        this.aDuCacheTimeForCharge = aDuCacheTimeForCharge;
    }
    public int getaDuCacheTimeForCharge() {
        return aDuCacheTimeForCharge;
    }
}
