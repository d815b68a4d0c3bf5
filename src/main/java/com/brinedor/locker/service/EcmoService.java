package com.brinedor.locker.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps a host service (LockerService, AppLockService) in the foreground without a notification
 * left on screen: the host and this service take the foreground with the same notification id,
 * then this one leaves it, which removes the shared notification while the host stays foreground.
 */
public class EcmoService extends Service {

	private static final int NOTIFICATION_ID = 1220;

	private static Service host;

	/**
	 * Called by the host before it starts this service.
	 */
	public static void attach(Service service) {
		host = service;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			if (host != null) {
				host.startForeground(NOTIFICATION_ID, new Notification());
			}
			startForeground(NOTIFICATION_ID, new Notification());
			stopForeground(true);
		} catch (Exception e) {
		}
		stopSelf();
	}
}
