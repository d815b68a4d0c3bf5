package com.brinedor.locker.service;

import static com.brinedor.locker.weather.WeatherTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.location.CLLocation;
import com.brinedor.locker.weather.WeatherManager;
import com.brinedor.locker.weather.WeatherModel;
import com.brinedor.locker.weather.WeatherTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {

    private Application app;
    private WeatherManager weather;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WeatherTestSupport.forgetWeather();
        weather = WeatherManager.getInstance();
    }

    /** Runs the service the last startService asked for. */
    private void runStartedService(Class<? extends android.app.Service> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    @Test
    public void unlockingFetchesTheSavedCitysWeatherOnlyWhenTheCacheIsStale() throws Exception {
        PrefsHelper.putBoolean("AutoLocation", false);
        PrefsHelper.putString("LAT", "48.0");
        PrefsHelper.putString("Lon", "2.0");

        WeatherService.onScreenUnlocked(app);
        runStartedService(WeatherService.class);
        idleUntil(() -> weather.getCurrentWeather() != null && weather.getHourlyWeather() != null
                && weather.getWeeklyWeather() != null);

        WeatherModel now = weather.getCurrentWeather();
        assertEquals(12.0f, now.temp_c, 0.01f);
        assertEquals("rain", now.icon);
        assertEquals(12, weather.getHourlyWeather().size());
        assertEquals(5, weather.getWeeklyWeather().size());

        WeatherService.onScreenUnlocked(app);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withAutomaticLocationUnlockingLocatesTheDeviceAndFetchesItsWeather() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.0);
        fix.setLongitude(3.0);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        WeatherService.onScreenUnlocked(app);
        LocationUpdateService.onScreenUnlocked(app);
        runStartedService(WeatherService.class);
        runStartedService(LocationUpdateService.class);
        idleUntil(() -> weather.getCurrentWeather() != null);

        assertEquals(10.0f, weather.getCurrentWeather().temp_c, 0.01f);
        CLLocation located = com.brinedor.locker.location.LocationManager.getCachedLocation();
        assertEquals(40.0, located.latitude, 1e-9);
        assertEquals(3.0, located.longitude, 1e-9);
    }
}
