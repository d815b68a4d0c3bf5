/*
 * Serializable bean for one selectable app, holding its package name, display name and a selection
 * flag. BubbleView reads all three to draw a bubble and hands the same object back on click.
 */
package com.brinedor.locker.notification.reminder;

import java.io.Serializable;

public class AppInfo implements Serializable{

	private static final long serialVersionUID = 5588461906751756275L;


	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}

	private String packageName;
	private String appName;

    public boolean isSelectState() {
		return selectState;
	}

	public void setSelectState(boolean selectState) {
		this.selectState = selectState;
	}

	/**
	 * True shows the check mark in BubbleView; false hides it.
	 */
	private boolean selectState;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
