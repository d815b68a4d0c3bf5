/*
 * Starts a location service on request; each start command that carries an intent asks the
 * location manager for a fix only when no cached location exists. START_STICKY lets the system
 * restart it, and a restart with a null intent requests nothing.
 */
package com.brinedor.locker.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brinedor.locker.location.LocationManager;

public class LocationUpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Calling this while the service is already running delivers another onStartCommand, so the
     * cache is checked again on each call.
     */
    public static void onScreenUnlocked(Context context) {
        Intent intent = new Intent(context, LocationUpdateService.class);
        context.startService(intent);
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, LocationUpdateService.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && LocationManager.getCachedLocation() == null) {
            LocationManager.getInstance().requestLocation();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
