/*
 * Fires a PendingIntent and reports whether it was sent: false for null or for one that has been
 * cancelled.
 */
package com.brinedor.locker.Utils;

import android.app.PendingIntent;

/**
 * PendingIntent可以看作是对Intent的包装
 * 
 * 以PendingActivity的操作为例：,并非Intent立即执行，而是通过PendingIntent的send()方法触发
 */

public class PendingIntentUtils {
	/**
	 * 打开通知项
	 * 
	 * @param pintent
	 * @return
	 */
	public static boolean sendPendingIntent(PendingIntent pintent) {
		boolean isSuccess = false;
		if (null != pintent) {
			try {
				pintent.send();
				isSuccess = true;

			} catch (PendingIntent.CanceledException e) {
				isSuccess = false;
			}
		}

		return isSuccess;
	}

}
