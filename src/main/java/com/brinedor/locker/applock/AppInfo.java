/*
 * Serializable value holder that pairs an app name with a package name and a selection flag, each
 * behind plain getters and setters; indexChar is a public field with no accessor.
 */
package com.brinedor.locker.applock;

import java.io.Serializable;

public class AppInfo implements Serializable{
	
	private String appName;
	public String indexChar;
	private boolean selectState;
	private String packageName;

	public void setAppName(String appName){
		this.appName = appName;
	}
	public String getAppName(){
		return appName;
	}
	public boolean isSelectState() {
		return selectState;
	}
	public void setSelectState(boolean selectState) {
		this.selectState = selectState;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
}
