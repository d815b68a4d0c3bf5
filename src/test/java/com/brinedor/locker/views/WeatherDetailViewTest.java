package com.brinedor.locker.views;

import static com.brinedor.locker.weather.WeatherTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.weather.WeatherManager;
import com.brinedor.locker.weather.WeatherTestSupport;
import com.brinedor.lockeryqnn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherDetailViewTest {

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void thePanelAndTheThemeWidgetsShowTheServersWeatherForTheSavedCity() throws Exception {
        WeatherTestSupport.forgetWeather();
        PrefsHelper.putBoolean("AutoLocation", false);
        PrefsHelper.putString("CurrentLocation", "Paris , FR");
        PrefsHelper.putString("LAT", "48.0");
        PrefsHelper.putString("Lon", "2.0");
        PrefsHelper.putInt(AppConstants.currentWeatherTemperatureUnit, 1);
        Activity activity = Robolectric.setupActivity(Activity.class);
        final WeatherDetailView panel = new WeatherDetailView(activity);
        activity.setContentView(panel);

        WeatherManager.getInstance().refreshFromSavedLocation();
        final LinearLayout days = panel.findViewById(R.id.lin_weather_line);
        idleUntil(() -> text(panel, R.id.temp).equals("12°C") && days.getChildCount() == 5
                && ((AdapterView<?>) panel.findViewById(R.id.weather_hour_listview)).getAdapter().getCount() == 8);

        assertEquals("light rain", text(panel, R.id.temp_detail));
        assertEquals("5-15°C", text(panel, R.id.temp_max_min));
        assertEquals(" 3 Beaufort", text(panel, R.id.wind_speed));
        assertEquals(" East", text(panel, R.id.wind_deg));
        assertEquals("1020 hpa", text(panel, R.id.pressure));
        assertEquals("Hight", text(panel, R.id.weather_pressure_text));
        assertEquals("70%", text(panel, R.id.weather_humidity));
        assertEquals("Humid", text(panel, R.id.weather_humidity_text));
        assertEquals(5, ((AdapterView<?>) panel.findViewById(R.id.week_weather_listveiw)).getCount());
        assertEquals("Paris , FR", text(panel, R.id.location));
        assertNotNull(((ImageView) panel.findViewById(R.id.temp_iamge)).getDrawable());

        assertNotNull(((ImageView) new WeatherView(activity, 1).getChildAt(0)).getDrawable());
        String[] shown = {"light rain", "12°C", "70%", "4m/s"};
        for (int type = 2; type <= 5; type++) {
            assertEquals(shown[type - 2], ((TextView) new WeatherView(activity, type).getChildAt(0)).getText().toString());
        }
    }
}
