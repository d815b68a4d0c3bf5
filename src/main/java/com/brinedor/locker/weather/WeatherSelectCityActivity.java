/*
 * Lets the user pick the weather location and temperature unit on a full-screen page. Typing in
 * the autocomplete field starts a network city search. The JSON result is parsed into CityInfo
 * entries and pushed into a CityListAdapter, and tapping an entry stores that city's coordinates
 * and label in preferences. A switch selects automatic location instead, and both paths clear
 * WeatherManager's cache. The isSearchEnable flag allows one search in flight at a time, and the
 * isFromBox extra decides whether leaving the page reopens the main screen.
 */
package com.brinedor.locker.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.activity.MainActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.switchbutton.SwitchButton;
import com.brinedor.locker.views.WeatherTemperatureDialog;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class WeatherSelectCityActivity extends FullscreenActivity {


    private ImageView cancelButton;
    private SwitchButton autoLocationSwitch;
    private TextView currentLocationText;

    /**
     * Shared status line that shows the searching, network error or no-match message. It is hidden
     * on empty input, on a parsed result and when a city is picked.
     */
    private TextView tipText;

    private AutoCompleteTextView cityInput;
    private CityListAdapter cityAdapter;

    private RelativeLayout unitLayout;
    private TextView unitText;

    /**
     * Latest search results, replaced as a whole by each successful search and then handed to the
     * adapter, which copies them into its own list.
     */
    private ArrayList<CityInfo> cities = null;

    /**
     * True while no search request is pending. searchCity clears it before starting a fetch and
     * the result callback sets it back, so text typed in between starts no new request; the
     * latest such text is kept in queuedQuery and searched when the result comes back.
     */
    private boolean isSearchEnable = true;
    private String queuedQuery = null;

    /**
     * Set from the launching intent; when true, leaving this page opens MainActivity once.
     */
    private boolean isFromBox = false;

    /**
     * True while a picked city's label is written into the input, so the watcher starts no search.
     */
    private boolean isSettingCityText = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weather_select_city);

        WallPaperBlurView blurView= (WallPaperBlurView) findViewById(R.id.blur_bg);
        blurView.refreshBlur();

        autoLocationSwitch = (SwitchButton) findViewById(R.id.switch_auto_location);
        currentLocationText = (TextView) findViewById(R.id.txt_current_location);

        tipText = (TextView) findViewById(R.id.txt_tip);
        cityInput = (AutoCompleteTextView) findViewById(R.id.city_auto_complete);

        // Must exist before setupCitySearch runs, because that method hands this list to the new
        // adapter.
        cities = new ArrayList<CityInfo>();

        // These calls use the views looked up above; setupCancelButton and setupUnitSelector look
        // up their own views.
        setupCancelButton();
        setupUnitSelector();
        setupAutoLocation();
        setupCitySearch();

        // Read after the UI is built; a missing extra leaves isFromBox false.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                isFromBox = intent.getBooleanExtra("isFromBox", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The first call creates the adapter and its click handler. Later calls, made after each
     * search, only push the current cities list into the existing adapter.
     */
    private void setupCitySearch() {
        if (cityAdapter == null) {
            cityAdapter = new CityListAdapter(cities, this);
            cityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
                @Override
                public void onCityClick(CityInfo city) {
                    if (city != null) {
                        try {
                            // WeatherManager's cache is cleared before the stored coordinates
                            // change.
                            WeatherManager.getInstance().clearCache();
                            // Coordinates are stored as the strings CityInfo built. The label
                            // joins name and country, so name Paris and country FR give "Paris ,
                            // FR".
                            PrefsHelper.putString("LAT", city.latitude);
                            PrefsHelper.putString("Lon", city.longitude);
                            PrefsHelper.putString("CurrentLocation", city.name  + " , " + city.country);
                            currentLocationText.setText(city.name + " , " + city.country);
                            // A picked city means a manual location, so the auto-location switch
                            // is turned off.
                            autoLocationSwitch.setCheckedWithAnim(false);
                            isSettingCityText = true;
                            try {
                                cityInput.setText(city.name  + " , " + city.country);
                            } finally {
                                isSettingCityText = false;
                            }
                            cityInput.dismissDropDown();
                            tipText.setVisibility(View.GONE);

                            hideKeyboard();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Attaching the adapter makes the AutoCompleteTextView use its filter and its rows for
            // the dropdown.
            cityInput.setAdapter(cityAdapter);
        } else {
            cityAdapter.updateCities(cities);
            return;
        }
        cityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // An emptied field hides the tip and starts no search. Any other text shows
                    // the searching tip and calls searchCity, which keeps it for later while a
                    // request is pending.
                    if (isSettingCityText) {
                        return;
                    }
                    if (s.length() == 0) {
                        tipText.setVisibility(View.GONE);
                    } else {
                        tipText.setText(R.string.searching_city);
                        tipText.setVisibility(View.VISIBLE);

                        searchCity(s.toString());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setupAutoLocation() {
        // AutoLocation defaults to true, so with nothing stored the auto-location label is shown.
        boolean autoLoc = PrefsHelper.getBoolean2("AutoLocation", true);

        // With a manual location the saved label is shown, or the no-setting text if no label was
        // ever stored.
        if (!autoLoc) {
            String locString = PrefsHelper.getString2("CurrentLocation", "");
            if (TextUtils.isEmpty(locString)) {
                currentLocationText.setText(R.string.no_setting);
            } else {
                currentLocationText.setText(locString);
            }
        } else {
            currentLocationText.setText(R.string.auto_location);
        }

        autoLocationSwitch.setChecked(autoLoc);
        // The listener is attached after setChecked, so setting the initial state does not run it
        // and writes nothing back.
        autoLocationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle stores the choice and clears WeatherManager's cache. Turning the
                // switch off shows the last manually chosen label.
                PrefsHelper.putBoolean("AutoLocation", isChecked);
                WeatherManager.getInstance().clearCache();

                if (isChecked) {
                    currentLocationText.setText(R.string.auto_location);
                } else {
                    String locString = PrefsHelper.getString2("CurrentLocation", "");
                    if (TextUtils.isEmpty(locString)) {
                        currentLocationText.setText(R.string.no_setting);
                    } else {
                        currentLocationText.setText(locString);
                    }
                }


            }
        });

    }

    private void setupCancelButton() {
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the cancel button gets the same exit animation and
                // isFromBox handling.
                onBackPressed();
            }
        });
    }


    private void setupUnitSelector() {
        unitLayout = (RelativeLayout) findViewById(R.id.rel_weather_unit);
        unitText = (TextView) findViewById(R.id.txt_weather_unit);

        // Unit codes: 0 follows the locale (Celsius for simplified Chinese, Fahrenheit otherwise),
        // 1 is Celsius, and any other value is Fahrenheit.
        int temperatureType = PrefsHelper.getInt2(AppConstants.currentWeatherTemperatureUnit, 0);

        if(temperatureType == 0) {
            if (TCommUtil.WTIsSimpleChinese()) {
                unitText.setText(getResources().getString(R.string.celsius));
            } else {
                unitText.setText(getResources().getString(R.string.fahrenheit));
            }
        }
        else if(temperatureType == 1){
            unitText.setText(getResources().getString(R.string.celsius));
        }
        else{
            unitText.setText(getResources().getString(R.string.fahrenheit));
        }

        unitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's callbacks only update the label shown here and dismiss the dialog.
                final WeatherTemperatureDialog dialog = new WeatherTemperatureDialog(WeatherSelectCityActivity.this, R.style.WeatherDialog);
                dialog.setListener(new WeatherTemperatureDialog.TemperatureSelectionListener() {
                    @Override
                    public void onFahrenheitSelected() {
                        unitText.setText(getResources().getString(R.string.fahrenheit));
                        dialog.dismiss();
                    }

                    @Override
                    public void onCelsiusSelected() {
                        unitText.setText(getResources().getString(R.string.celsius));
                        dialog.dismiss();
                    }

                });
                dialog.show();
            }
        });

    }


    /**
     * Starts one asynchronous city lookup when none is pending, or else keeps the text for the
     * pending one's result to search. Without a network connection it only shows the error tip.
     * An empty URL from buildSearchUrl starts nothing and leaves the flag unchanged.
     */
    public void searchCity(String query_text) {
        if (isSearchEnable) {
            if(!TCommUtil.checkNetWorkConnection(this)) {
                try {
                    tipText.setText(R.string.network_connect_error);
                    tipText.setVisibility(View.VISIBLE);

                } catch (Exception e) {}
            }
            else {
                String query_url = WeatherManager.getInstance().buildSearchUrl(query_text);

                if (!TextUtils.isEmpty(query_url)) {
                    // Cleared before execute so quick keystrokes don't start parallel requests.
                    isSearchEnable = false;
                    WeatherFetchTask task = new WeatherFetchTask();
                    task.setListener(new WeatherFetchTask.WeatherFetchListener() {
                        @Override
                        public void onWeatherFetched(JSONObject result, String type) {

                            // Only city-search results are handled here, but the flag below is
                            // reset for any result type.
                            if (type.equalsIgnoreCase("weatherCityInfo")) {
                                if (result != null) {
                                    try {
                                        tipText.setVisibility(View.GONE);

                                        // parseCities returns an empty list rather than null when
                                        // the response has no usable list.
                                        cities = CityInfo.parseCities(result);

                                        // The adapter already exists at this point, so this pushes
                                        // the new list into it through updateCities.
                                        setupCitySearch();

                                        // The no-match tip appears only if the field still has
                                        // text, so clearing the field during a request doesn't
                                        // show it.
                                        if((cities == null || cities.size() == 0) && cityInput != null && !TextUtils.isEmpty(cityInput.getText())) {
                                            tipText.setText(R.string.searching_no);
                                            tipText.setVisibility(View.VISIBLE);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {        //No result parsed
                                    if(cityInput != null && !TextUtils.isEmpty(cityInput.getText())) {
                                        tipText.setText(R.string.searching_no);
                                        tipText.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            // Runs after every callback, including parse failures, so one failed
                            // request doesn't block later searches.
                            isSearchEnable = true;

                            // Text typed meanwhile is searched now, unless a picked city or an
                            // emptied field has replaced it.
                            String query = queuedQuery;
                            queuedQuery = null;
                            if (query != null && cityInput != null && query.equals(cityInput.getText().toString())) {
                                searchCity(query);
                            }
                        }
                    });

                    // The second argument comes back as the type passed to onWeatherFetched.
                    task.execute(query_url, "weatherCityInfo");
                }

            }
        } else {
            queuedQuery = query_text;
        }
    }

    @Override
    public void onBackPressed() {
        // Finish comes first, then overridePendingTransition, so the hold and fade_out pair
        // applies to this exit.
        this.finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);

        if(isFromBox) {
            try {
                // Cleared first so the main screen is launched at most once.
                isFromBox = false;

                // Started from the application context, which is not an Activity, so
                // FLAG_ACTIVITY_NEW_TASK is required.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LockerApplication.getAppContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hideKeyboard() {
        try {
            // If no view has focus, getCurrentFocus returns null; the resulting exception is
            // caught and logged.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
