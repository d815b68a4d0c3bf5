/*
 * Reads and writes the system screen-brightness settings through the content resolver: the current
 * value, a switch to manual mode, and a new brightness level.
 */
package com.brinedor.locker.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

/** 控制系统亮度
 * 
 *
 */
public class BrightnessUtils {

	public static int getScreenBrightness(Context context){
		
		// Stays 0 when the setting can't be read, so callers can't tell a failure from a stored 0.
		int nowBrightnessValue = 0;  
		ContentResolver resolver = context.getContentResolver();  
        try {  
        	nowBrightnessValue = android.provider.Settings.System.getInt(  
                    resolver, Settings.System.SCREEN_BRIGHTNESS);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }
        
		return nowBrightnessValue;
		
	}
	
	public static void setBrightnessModeManual(Context context){
		Settings.System.putInt(context.getContentResolver(), 
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
       
	}
	
	
	/**修改系统屏幕亮度
	 * */
	public static void setScreenBrightness(ContentResolver resolver, int brightness)
	{
	   Uri uri = android.provider.Settings.System.getUriFor("screen_brightness");
	   Settings.System.putInt(resolver,"screen_brightness",brightness);
	   // Notifies observers of the brightness URI so components watching that setting pick up the
	   // new value.
	   resolver.notifyChange(uri, null);
	}
	
	
}
