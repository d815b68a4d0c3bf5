package com.brinedor.locker.Utils;

import android.media.AudioManager;

/** 控制扬声器，音量
 * 1.可以通过Settings设置界面控制扬声器的“铃声模式”，
在代码中也可以在通过AudioManager来设置“铃声模式”。

一共有三种铃声模式：RINGER_MODE_NORMAL，RINGER_MODE_SILENT，和 RINGER_MODE_VIBRATE。

它们的效果如下：

RINGER_MODE_NORMAL：

     扬声器开，处于正常响铃状态。

RINGER_MODE_SILENT：

     扬声器开关，处于静音状态。

RINGER_MODE_VIBRATE：

     扬声器开关，处于震动状态。
 *
 */
public class RingerUtils {

	/**
	 * 扬声器音量，以及模式查询
	 * @param audiomanage
	 * @param maxVolumn
	 * @param currentVolumn
	 */
	public static void queryRingerState(AudioManager audiomanage,int maxVolumn,int currentVolumn){

		//返回当前的铃声音量。
		currentVolumn = audiomanage.getStreamVolume(AudioManager.STREAM_RING);
		//返回手机当前的铃声模式。
		int i = audiomanage.getRingerMode();
	}
	
	/**设置成普通模式**/
	public static void setNormalMode(AudioManager audiomanage){
		audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}
	
	/*设置为震动模式*/
	public static void setVibrateMode(AudioManager audiomanage){
		audiomanage.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}
	
	/**设置成静音模式**/
	public static void setSilentMode(AudioManager audiomanage){
		audiomanage.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}
}
