package com.brinedor.locker.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.weather.WeatherManager;

/**
 * Asks WeatherManager for fresh weather: for the device's location when AutoLocation is on, else
 * for the city saved in the weather settings (LAT, Lon). WeatherManager keeps each answer for 30
 * minutes and announces it by broadcast.
 */
public class WeatherService extends Service {

    public static void startRequestWeather(Context context) {
        Intent intent = new Intent(context, WeatherService.class);
        context.startService(intent);
    }

    public static void stopRequestWeather(Context context) {
        Intent intent = new Intent(context, WeatherService.class);
        context.stopService(intent);
    }

    /**
     * Called after each unlock: the weather is asked for again only when the cached current
     * weather has run out.
     */
    public static void onScreenUnlocked(Context context) {
        if (WeatherManager.getInstance().getCurrentWeather() == null) {
            startRequestWeather(context);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (PrefsHelper.getBoolean2("AutoLocation", true)) {
            WeatherManager.getInstance().refreshWeather();
        } else {
            WeatherManager.getInstance().refreshFromSavedLocation();
        }
        return START_NOT_STICKY;
    }
}
