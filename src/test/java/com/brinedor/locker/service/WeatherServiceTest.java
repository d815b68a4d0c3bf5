/*
 * Drives weather fetching end to end: a lock screen is slid open, the WeatherService start that
 * the unlock queues is run by hand, and the main looper is idled until WeatherManager holds the
 * results, which come from a local stub server. The location comes either from saved LAT and Lon
 * prefs or, with automatic location left as it is, from a simulated GPS position that
 * LocationUpdateService picks up. Every test starts from forgotten weather, so weather left by an
 * earlier test can't satisfy its waits.
 */
package com.brinedor.locker.service;

import static com.brinedor.locker.weather.WeatherTestSupport.cachedAnswer;
import static com.brinedor.locker.weather.WeatherTestSupport.idleUntil;
import static com.brinedor.locker.weather.WeatherTestSupport.lockScreen;
import static com.brinedor.locker.weather.WeatherTestSupport.nextStart;
import static com.brinedor.locker.weather.WeatherTestSupport.runNextStart;
import static com.brinedor.locker.weather.WeatherTestSupport.slideToUnlock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.location.CLLocation;
import com.brinedor.locker.weather.WeatherManager;
import com.brinedor.locker.weather.WeatherTestSupport;
import com.brinedor.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {

    private Application app;
    private WeatherManager weather;

    /**
     * Started once for the class, before any test, because every test's request goes to this
     * server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before getInstance, so the manager the tests read starts without weather left from
        // an earlier test.
        WeatherTestSupport.forgetWeather();
        weather = WeatherManager.getInstance();
        PrefsHelper.putInt(AppConstants.currentThemeId, 0);
        PrefsHelper.putInt(AppConstants.currentThemeType, 1);
    }

    @Test
    public void unlockingFetchesTheSavedCitysWeatherOnlyWhenTheCacheIsStale() throws Exception {
        // With AutoLocation false the service uses the saved coordinate strings instead of
        // locating the device.
        PrefsHelper.putBoolean("AutoLocation", false);
        PrefsHelper.putString("LAT", "48.8566");
        PrefsHelper.putString("Lon", "2.3522");

        slideToUnlock(lockScreen());
        runNextStart(WeatherService.class);
        // Results arrive asynchronously, so the looper is idled until all three are present rather
        // than for a fixed time.
        idleUntil(() -> weather.getCurrentWeather() != null && weather.getHourlyWeather() != null
                && weather.getWeeklyWeather() != null);

        JSONObject now = cachedAnswer(AppConstants.weatherSuccessTag);
        assertEquals("Paris", now.getString("name"));
        assertEquals(now.getJSONArray("weather").getJSONObject(0).getString("description"),
                weather.getCurrentWeather().weatherDes);
        assertEquals(40, weather.getHourlyWeather().size());
        assertEquals(5, weather.getWeeklyWeather().size());

        // A second unlock right after a fresh fetch must queue no WeatherService start, because
        // the cached weather is not yet stale.
        slideToUnlock(lockScreen());
        assertNull(nextStart(WeatherService.class));
    }

    /** In a locale with its own digits and decimal sign (Persian) the saved city's weather still arrives. */
    @Test
    public void inALocaleWithItsOwnDigitsTheSavedCitysWeatherStillArrives() throws Exception {
        Locale before = Locale.getDefault();
        // This locale formats numbers with its own digits and decimal sign, so the test shows that
        // the request still reaches the server and is answered for the saved city; the finally
        // block puts the old default back for later tests.
        Locale.setDefault(new Locale("fa", "IR"));
        try {
            PrefsHelper.putBoolean("AutoLocation", false);
            PrefsHelper.putString("LAT", "48.8566");
            PrefsHelper.putString("Lon", "2.3522");

            slideToUnlock(lockScreen());
            runNextStart(WeatherService.class);
            idleUntil(() -> weather.getCurrentWeather() != null);

            assertEquals("Paris", cachedAnswer(AppConstants.weatherSuccessTag).getString("name"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void withAutomaticLocationUnlockingLocatesTheDeviceAndFetchesItsWeather() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        // No AutoLocation pref is written, so automatic location keeps its default; the simulated
        // position goes through the shadow LocationManager before the unlock.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        slideToUnlock(lockScreen());
        runNextStart(WeatherService.class);
        // Both starts are run by hand; the Beijing answer asserted below depends on the location
        // service having delivered the simulated position.
        runNextStart(LocationUpdateService.class);
        idleUntil(() -> weather.getCurrentWeather() != null);

        assertEquals("Beijing", cachedAnswer(AppConstants.weatherSuccessTag).getString("name"));
        // Fully qualified because android.location.LocationManager is imported under the same
        // simple name; the app's manager keeps the last position, compared within 1e-9.
        CLLocation located = com.brinedor.locker.location.LocationManager.getCachedLocation();
        assertEquals(39.9042, located.latitude, 1e-9);
        assertEquals(116.4074, located.longitude, 1e-9);
    }
}
