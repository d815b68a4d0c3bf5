/*
 * Drives WeatherSelectCityActivity, opened from the home screen's weather entry, against
 * StubServer's city search. It covers picking a suggestion, text typed while a search is pending,
 * the no-match and no-network tips, and the temperature unit dialog. Each test starts from cleared
 * weather state and a newly started activity whose input and tip views the fields hold.
 * Suggestions arrive asynchronously, so the tests wait with idleUntil, which keeps running the
 * main looper. Choices are checked through the preferences the activity writes and the text it
 * shows.
 */
package com.brinedor.locker.weather;

import static com.brinedor.locker.weather.WeatherTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.locker.HomeScreen;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.views.WeatherView;
import com.brinedor.lockeryqnn.R;
import com.brinedor.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class WeatherSelectCityActivityTest {

    /**
     * Kept as well as the activity so a test can send window focus events.
     */
    private ActivityController<WeatherSelectCityActivity> controller;
    private WeatherSelectCityActivity activity;
    private AutoCompleteTextView input;
    private TextView tip;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void open() throws Exception {
        WeatherTestSupport.forgetWeather();
        // Set only around the start and cleared in finally, so only this activity's window is
        // affected.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true"); // the screen is shown, as on a phone
        try {
            controller = HomeScreen.start(R.id.lin_click_weather, WeatherSelectCityActivity.class);
        } finally {
            System.clearProperty("robolectric.areWindowsMarkedVisible");
        }
        activity = controller.get();
        input = activity.findViewById(R.id.city_auto_complete);
        tip = activity.findViewById(R.id.txt_tip);
    }

    @Test
    public void pickingAFoundCityStoresItAndTheSwitchTurnsAutoLocationBackOn() throws Exception {
        // Gives the window and then the input focus before typing so the suggestion popup can
        // show.
        controller.windowFocusChanged(true);
        input.requestFocus();
        input.setText("Par");
        // "Par" must match two cities, and the wait needs both the popup showing and both rows in
        // the adapter.
        idleUntil(() -> input.isPopupShowing() && input.getAdapter().getCount() == 2);
        ListView rows = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Clicks the first row, which must be Paris with the coordinates checked below.
        rows.getChildAt(0).findViewById(R.id.rel_root).performClick();

        assertEquals("48.8566", PrefsHelper.getString2("LAT", ""));
        assertEquals("2.3522", PrefsHelper.getString2("Lon", ""));
        assertEquals("Paris , FR", PrefsHelper.getString2("CurrentLocation", ""));
        // Picking a city must turn AutoLocation off; the default of true makes a missing key fail.
        assertFalse(PrefsHelper.getBoolean2("AutoLocation", true));
        TextView current = activity.findViewById(R.id.txt_current_location);
        assertEquals("Paris , FR", current.getText().toString());

        // The switch must store AutoLocation as true, with false as the default so a missing key
        // fails, and must replace the shown city with the auto_location text.
        activity.findViewById(R.id.switch_auto_location).performClick();
        assertTrue(PrefsHelper.getBoolean2("AutoLocation", false));
        assertEquals(activity.getString(R.string.auto_location), current.getText().toString());
    }

    @Test
    public void textTypedWhileASearchIsPendingIsSearchedWhenItsAnswerComes() throws Exception {
        // The second text is set before the first search can answer. The adapter must end with the
        // single London result for "Lo", not with a result for "B".
        input.setText("B");
        input.setText("Lo");
        idleUntil(() -> input.getAdapter().getCount() == 1
                && "London".equals(((CityInfo) input.getAdapter().getItem(0)).name));
    }

    @Test
    public void aSearchWithoutMatchesOrWithoutNetworkSaysSo() throws Exception {
        // An answer with no matches must put the searching_no text in the tip.
        input.setText("Zzyzx");
        idleUntil(() -> activity.getString(R.string.searching_no).equals(tip.getText().toString()));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        input.setText("Oslo");
        // Without a network the tip is set at once, so it is asserted with no wait.
        assertEquals(activity.getString(R.string.network_connect_error), tip.getText().toString());
    }

    @Test
    public void fahrenheitChosenInTheUnitDialogShowsInTheWeatherViews() throws Exception {
        activity.findViewById(R.id.rel_weather_unit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "f_layout" is the Fahrenheit choice: the unit must be stored as 2, the label must
        // change, and the dialog must close.
        dialog.findViewById(R.id.f_layout).performClick();

        assertEquals(2, PrefsHelper.getInt2(AppConstants.currentWeatherTemperatureUnit, 0));
        assertEquals(activity.getString(R.string.fahrenheit),
                ((TextView) activity.findViewById(R.id.txt_weather_unit)).getText().toString());
        assertFalse(dialog.isShowing());

        // Feeds a current-weather answer straight to WeatherManager. A kind 3 view must then
        // convert its temp of 20 as 20 × 9 / 5 + 32 = 68 and show "68°F".
        WeatherManager.getInstance().onWeatherFetched(new JSONObject(
                "{\"weather\":[{\"id\":800,\"icon\":\"01d\"}],\"main\":{\"temp\":20}}"), "currentConditionWithLocation");
        WeatherView temperature = new WeatherView(activity, 3);
        assertEquals("68°F", ((TextView) temperature.getChildAt(0)).getText().toString());
    }
}
