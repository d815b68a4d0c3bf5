/*
 * Keeps a filtered snapshot of active status-bar notifications in static fields and wraps the
 * related platform calls: cancelling notifications, checking and opening listener and
 * accessibility permissions, broadcasting cancel commands and loading app icons.
 * updateNotifications rebuilds the shared notifications list and notificationCount from a
 * LockerNoticeService, keeping only entries from packages stored in the appPackageList preference.
 */
package com.brinedor.locker.Utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.service.LockerNoticeService;

import java.util.ArrayList;

public class NotificationUtils {
	/**
	 * Set to notifications.size() at the end of each completed update; nothing else in this class
	 * changes it.
	 */
	public static int notificationCount = 0;  
    /**
     * Cleared and refilled on every updateNotifications call, so anyone holding this list sees the
     * new contents.
     */
    public static ArrayList<StatusBarNotification> notifications = new ArrayList<StatusBarNotification>();  
    
	/*获取当前的通知栏*/
	@SuppressLint("NewApi")
	public static void updateNotifications(LockerNoticeService lockerNoticeService) {
		try {
			ArrayList<String> acceptPackages = new ArrayList<>();
			// The preference holds package names joined by ';'; empty pieces are dropped, e.g.
			// "a;;b;" yields [a, b], and the package check below uses exact string equality
			// against them.
			String [] acceptPackagesArr = PrefsHelper.getString2(AppConstants.appPackageList, "").split(";");
			for(int i=0;i<acceptPackagesArr.length;i++){
				if(!acceptPackagesArr[i].equals("")){
					acceptPackages.add(acceptPackagesArr[i]);
				}					
			}
			StatusBarNotification[] activeNos = lockerNoticeService.getActiveNotifications();
			if (activeNos == null) {
				activeNos = new StatusBarNotification[0];
			}
			Log.v("NotificationMonitorUtils", "NotificationMonitorUtils StatusBarNotification:"+activeNos.length);

			// Cleared before the loop, so if an exception stops it midway the list keeps only the
			// entries added so far and notificationCount keeps its previous value.
			notifications.clear();
			for (int i = 0; i < activeNos.length; i++) {
				Bundle extras = activeNos[i].getNotification().extras;
				if(acceptPackages.contains(activeNos[i].getPackageName())&&extras.getCharSequence("android.title")!=null){  //如果标题为空去掉
					if((activeNos[i].getNotification().flags & Notification.FLAG_ONGOING_EVENT)==0){
						// Above API 19 each match is inserted at index 0, reversing the service's
						// order; e.g. active [A, B, C] become [C, B, A], while older versions keep
						// [A, B, C].
						if(Build.VERSION.SDK_INT>19)
						{
							notifications.add(0, activeNos[i]); 
						}else{
							notifications.add(activeNos[i]);
						}
							
						Log.v("NotificationMonitorUtils", "NotificationMonitorUtils StatusBarNotification:"+activeNos[i].getNotification().flags+"  activeNos:"+activeNos[i].getPackageName()+"  title:"+extras.getString("android.title"));
					}

				}
				
			}
			notificationCount = notifications.size();
			Log.v("NotificationMonitorUtils", "NotificationMonitorUtils mCurrentNotificationsCounts"+notificationCount);
		} catch (Exception e) {
			Log.v("NotificationMonitorUtils", "NotificationMonitorUtils Should not be here!!");
			e.printStackTrace();
		}

	}
	
	/**
	 * 清除通知栏
	 * 
	 * @param lockerNoticeService
	 * @param pkg
	 * @param tag
	 * @param id
	 */
	@SuppressLint("NewApi")
	public static void cancelNotification(LockerNoticeService lockerNoticeService,String pkg,String tag,int id) {
		try {			
			// Delegates to the service with pkg, tag and id identifying the notification; any
			// exception is printed and ignored.
			lockerNoticeService.cancelNotification(pkg, tag, id);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**设置允许获取通知权限**/
	public static void openNotificationAccessSettings(final Context context) {
		try {
			Intent intent ;
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {  
				// Notification-listener settings exist from API 18; 500 ms after opening them
				// AccessTipActivity is launched with "notificationAccess", so it comes after the
				// settings screen has been started.
				intent=new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);  
				context.startActivity(intent);  
				// new Handler() binds to the calling thread's Looper, so this must run on a thread
				// that has one, such as the main thread.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						AccessTipActivity.launch(context, "notificationAccess");	
					}
					
				},500);
	        } else {  
	            // Below API 18 the accessibility settings are opened instead, with no tip screen.
	            intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
	            context.startActivity(intent);  
	        }  
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 验证是否有权限获取通知栏
	 */
	public static boolean isNotificationAccessEnabled(Context context) {
		boolean enabled = false;
		String packageName = context.getPackageName();
		try {
			// The setting lists enabled listeners as flattened component names joined by ':';
			// access counts as granted when any entry's package equals this app's, e.g.
			// "other.app/.S:com.x/.L" matches for package com.x.
			String flat = Settings.Secure.getString(context.getContentResolver(),
	                "enabled_notification_listeners");
	        if (!TextUtils.isEmpty(flat)) {
	            final String[] names = flat.split(":");
	            for (int i = 0; i < names.length; i++) {
	                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
	                if (cn != null) {
	                    if (TextUtils.equals(packageName, cn.getPackageName())) {
	                        return true;
	                    }
	                }
	            }
	        }
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		// Reached when the setting is empty, unreadable or names no component of this package, so
		// the result is false.
		return enabled;
	}
	
	/**
	 * 发送清除通知的广播
	 * @param context
	 * @param type 2清除全部通知，3清除指定的单条通知
	 * @param pkg
	 * @param tag
	 * @param id
	 */
	public static void sendCancelBroadcast(Context context,int type, String pkg, String tag, int id) {
		Intent intent  = new Intent();
		intent.setAction("com.seven.notificationlistenerdemo.NLSCONTROL");
    	// Any type other than 2 or 3 sends the action with no extras at all.
    	if (type==2) {
    		intent.putExtra("command", "cancel_all");
		} else if(type==3){
    		intent.putExtra("command", "cancel_specified");
    		intent.putExtra("pkg", pkg);
    		intent.putExtra("tag", tag);
    		intent.putExtra("id", id);
		}
       context.sendBroadcast(intent);
	}
	
	
	/**获取通知栏图标**/
	@SuppressLint("NewApi")
	public static Drawable getNotificationIcon(Context context,PackageManager pm, StatusBarNotification info) {
		Drawable icon=null;
		// The ApplicationInfo is looked up through the context's PackageManager, but the icon is
		// loaded with the pm argument; a missing package leaves the result null.
		PackageManager localPackageManager = context.getPackageManager();
		try {
			ApplicationInfo ai=localPackageManager.getApplicationInfo(info.getPackageName(),0);
			icon=ai.loadIcon(pm);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return icon;
	}
	/**
	 * True only when the global accessibility switch reads 1 and the enabled-services list
	 * contains the hard-coded service component.
	 */
	public static boolean isAccessibilityEnabled(Context context) {
		// Stays 0 when the setting is missing, which makes the method return false.
		int accessibilityEnabled = 0;
		final String service =
				"com.brinedor.locker/com.brinedor.locker.service.NitificationAccessibilityService";
		try {
			accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED);
			Log.v("NotificationMonitorUtils", "accessibilityEnabled = " + accessibilityEnabled);
		} catch (Settings.SettingNotFoundException e) {
			Log.e("NotificationMonitorUtils",
					"Error finding setting, default accessibility to not found: "
						+ e.getMessage());
		}
		TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

		if (accessibilityEnabled == 1) {
			Log.v("NotificationMonitorUtils", "***ACCESSIBILIY IS ENABLED*** -----------------");
			String settingValue = Settings.Secure.getString(
					context.getApplicationContext().getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (settingValue != null) {
				mStringColonSplitter.setString(settingValue);
				while (mStringColonSplitter.hasNext()) {
					String accessabilityService = mStringColonSplitter.next();

					Log.v("NotificationMonitorUtils", "-------------- > accessabilityService :: " + accessabilityService);
					// Each ':'-separated entry is compared, ignoring case, against the full
					// package/class component string.
					if (accessabilityService.equalsIgnoreCase(service)) {
						Log.v("NotificationMonitorUtils", "We've found the correct setting - accessibility is switched on!");
						return true;
					}
				}
			}
		} else {
			Log.v("NotificationMonitorUtils", "***ACCESSIBILIY IS DISABLED***");
		}

		return false;
	}
	
}
