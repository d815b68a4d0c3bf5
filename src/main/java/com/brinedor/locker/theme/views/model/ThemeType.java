/*
 * Int codes 1 and 2 for where a theme is loaded from.
 */
package com.brinedor.locker.theme.views.model;

public class ThemeType {
	/**
	 * 主题来自assert
	 */
	public static final int ASSERT = 1;
	
	/**
	 * 主题来自网络
	 */
	public static final int ONLINE = 2;
}
