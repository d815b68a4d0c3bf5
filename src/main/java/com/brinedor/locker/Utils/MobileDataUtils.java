/*
 * Toggles and queries mobile data by looking up ConnectivityManager methods by name through
 * reflection; any failure is caught, leaving data unchanged or reported as off.
 */
package com.brinedor.locker.Utils;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;

/**
 * 通过反射，控制系统数据开关的api
 */
public class MobileDataUtils {
	
	//设置移动数据打开/关闭
	public static void setMobileDataEnabled(Context context, boolean enabled) {
		try {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			Class conmanagerclass = conn.getClass();

			Method conmanagermethod = conmanagerclass.getMethod(
					"setMobileDataEnabled", boolean.class);

			conmanagermethod.invoke(conn, enabled);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static boolean isMobileDataEnabled(Context context,Object[] obj) {
		boolean isOpen = false;
		
		try {
			ConnectivityManager conn = (ConnectivityManager)context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			Method conmanagermethod = conn.getClass().getMethod(
					"getMobileDataEnabled", obj!=null?new Class[]{obj.getClass()}:null);
			isOpen=(Boolean) conmanagermethod.invoke(conn, obj);

		} catch (Exception e) {
			System.out.println("得到移动数据状态出错");
			isOpen=false;
		}
		
		return isOpen;
		
	}
	
	

}
