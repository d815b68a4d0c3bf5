package com.brinedor.locker.weather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.DataCache;
import com.brinedor.locker.location.LocationManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Waits for the weather requests (real HTTP to the stand-in server) and clears what a test left. */
public class WeatherTestSupport {

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The singletons outlive a test's application: drop them and the cached answers. */
    public static void forgetWeather() throws Exception {
        Field instance = WeatherManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LocationManager.clearInstance();
        WeatherManager.getInstance().clearCache();
        DataCache.getInstance(LockerApplication.getAppContext()).remove(AppConstants.locationSuccessTag);
    }
}
