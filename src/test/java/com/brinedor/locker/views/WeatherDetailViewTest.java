/*
 * Checks, under Robolectric, that the weather detail panel opened from the lock screen's weather
 * icon shows what WeatherManager fetched from the server StubServer runs, for a manually saved
 * city. The test resets the weather state, writes the location and unit into preferences, asks
 * WeatherManager to refresh, and waits until the current, hourly and weekly answers all exist. It
 * then brings up the lock window through WeatherTestSupport, clicks the icon, and compares each
 * panel field with the JSON answers cached under the success tags. Because the expectations are
 * read from those answers, the test follows whatever data the server returns.
 */
package com.brinedor.locker.views;

import static com.brinedor.locker.weather.WeatherTestSupport.cachedAnswer;
import static com.brinedor.locker.weather.WeatherTestSupport.find;
import static com.brinedor.locker.weather.WeatherTestSupport.idleUntil;
import static com.brinedor.locker.weather.WeatherTestSupport.lockScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.views.TLockerView;
import com.brinedor.locker.weather.WeatherManager;
import com.brinedor.locker.weather.WeatherSelectCityActivity;
import com.brinedor.locker.weather.WeatherTestSupport;
import com.brinedor.lockeryqnn.R;
import com.brinedor.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherDetailViewTest {

    /**
     * Casts the found view to TextView, so the id must name a text view in the tree under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theLockScreensWeatherWidgetOpensThePanelWithTheServersWeatherForTheSavedCity() throws Exception {
        StubServer.start();
        // Must come before the preference writes and the refresh: it drops WeatherManager's static
        // instance and its cached answers, so a previous test's weather cannot satisfy the wait
        // below.
        WeatherTestSupport.forgetWeather();
        PrefsHelper.putInt(AppConstants.currentThemeId, 5); // "Weather": a weather icon under the clock
        PrefsHelper.putInt(AppConstants.currentThemeType, 1);
        // With AutoLocation off, the saved name and coordinates are the location under test; the
        // panel's location field is later compared with this exact name.
        PrefsHelper.putBoolean("AutoLocation", false);
        PrefsHelper.putString("CurrentLocation", "Paris , FR");
        PrefsHelper.putString("LAT", "48.8566");
        PrefsHelper.putString("Lon", "2.3522");
        // Unit 1 is the setting under which every temperature below is expected with a °C suffix.
        PrefsHelper.putInt(AppConstants.currentWeatherTemperatureUnit, 1);
        final WeatherManager weather = WeatherManager.getInstance();
        weather.refreshFromSavedLocation();
        // The panel reads all three forecasts, so the wait needs every one non-null; idleUntil
        // gives up after 200 rounds of 50 ms.
        idleUntil(() -> weather.getCurrentWeather() != null && weather.getHourlyWeather() != null
                && weather.getWeeklyWeather() != null);

        // Starts the lock service if this test has not yet, turns the screen off and returns the
        // lock window.
        TLockerView lock = lockScreen();
        WeatherView icon = find(lock, WeatherView.class);
        assertNotNull(((ImageView) icon.getChildAt(0)).getDrawable());
        icon.performClick();
        WeatherDetailView panel = find(lock, WeatherDetailView.class);
        assertNotNull(panel.findViewById(R.id.scrollview).getBackground()); // hides the theme beneath

        // Index 0 of the weekly list is taken as today's minimum and maximum.
        JSONObject now = cachedAnswer(AppConstants.weatherSuccessTag);
        JSONObject main = now.getJSONObject("main");
        JSONObject today = cachedAnswer(AppConstants.weekForecastSuccessTag).getJSONArray("list")
                .getJSONObject(0).getJSONObject("temp");
        // Temperatures are truncated by the int cast: a temp of 18.7 expects "18°C", and min 12.3
        // with max 21.9 expects "12-21°C".
        assertEquals((int) main.getDouble("temp") + "°C", text(panel, R.id.temp));
        assertEquals(now.getJSONArray("weather").getJSONObject(0).getString("description"), text(panel, R.id.temp_detail));
        assertEquals((int) today.getDouble("min") + "-" + (int) today.getDouble("max") + "°C", text(panel, R.id.temp_max_min));
        assertEquals(main.getInt("pressure") + " hpa", text(panel, R.id.pressure));
        // Only a pressure strictly above 1013 expects "Hight"; exactly 1013 expects "Low".
        assertEquals(main.getInt("pressure") > 1013 ? "Hight" : "Low", text(panel, R.id.weather_pressure_text));
        assertEquals(main.getInt("humidity") + "%", text(panel, R.id.weather_humidity));
        // Only the suffix is checked, since the Beaufort number is worked out inside the panel
        // from the wind data.
        assertTrue(text(panel, R.id.wind_speed).endsWith(" Beaufort"));
        assertEquals(8, ((AdapterView<?>) panel.findViewById(R.id.weather_hour_listview)).getAdapter().getCount());
        assertEquals(5, ((AdapterView<?>) panel.findViewById(R.id.week_weather_listveiw)).getCount());
        LinearLayout days = panel.findViewById(R.id.lin_weather_line);
        assertEquals(5, days.getChildCount());
        assertNotNull(((ImageView) days.getChildAt(0).findViewById(R.id.img_weather_icon)).getDrawable());
        assertEquals("Paris , FR", text(panel, R.id.location));
        assertNotNull(((ImageView) panel.findViewById(R.id.temp_iamge)).getDrawable());

        // the theme widgets' other kinds: description, temperature, humidity, wind
        String[] shown = {text(panel, R.id.temp_detail), text(panel, R.id.temp), text(panel, R.id.weather_humidity),
                (int) now.getJSONObject("wind").getDouble("speed") + "m/s"};
        // Kinds 2 to 5 map to shown[0] to shown[3]; kind 5 shows the wind speed truncated to whole
        // m/s, so 4.6 expects "4m/s". Each view is built fresh and reads the same WeatherManager
        // state as the panel.
        for (int type = 2; type <= 5; type++) {
            assertEquals(shown[type - 2], ((TextView) new WeatherView(lock.getContext(), type).getChildAt(0)).getText().toString());
        }

        // the panel's set-up button opens the city choice
        panel.findViewById(R.id.img_setup).performClick();
        // Takes the next queued activity start from the application's shadow; the city choice must
        // be opened with isFromBox set to true.
        Intent setUp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WeatherSelectCityActivity.class.getName(), setUp.getComponent().getClassName());
        assertTrue(setUp.getBooleanExtra("isFromBox", false));
    }
}
