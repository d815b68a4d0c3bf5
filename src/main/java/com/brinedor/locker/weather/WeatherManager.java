/*
 * Keeps current, hourly and five-day weather in a shared DataCache, and fetches each from the
 * weather API only when its cache entry is missing. A refresh takes coordinates from the cached
 * location, a fresh location request or saved preferences, then calls the three fetch methods.
 * Each fetch either broadcasts at once from cache or starts a WeatherFetchTask whose result
 * returns through onWeatherFetched. That callback stores the JSON under the request's cache key
 * and sends the matching broadcast, so receivers learn of new data by its action and read it
 * through the get methods.
 */
package com.brinedor.locker.weather;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.LockerKeyStore;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.DataCache;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.location.CLLocation;
import com.brinedor.locker.location.LocationManager;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class WeatherManager implements WeatherFetchTask.WeatherFetchListener {
    /**
     * Created lazily by getInstance with the application context.
     */
    private static WeatherManager instance = null;
    private DataCache cache = null;
    /**
     * 30 minutes. Divided by 1000 it gives 1800, the lifetime value passed to putJson for every
     * weather entry.
     */
    private static int REFRESH_INTERVAL_MS = 1000 * 60 * 30;
    private LocationManager locationManager;

    public WeatherManager(Context context) {
        this.cache = DataCache.getInstance(context);
        this.locationManager = new LocationManager(LockerApplication.getAppContext());
    }

    public static WeatherManager getInstance() {
        if(instance == null) {
            synchronized(WeatherManager.class) {
                if(instance == null) {
                    instance = new WeatherManager(LockerApplication.getAppContext());
                }
            }
        }

        return instance;
    }

    /**
     * Removing the three entries makes the next fetch calls go to the network instead of
     * broadcasting cached data.
     */
    public void clearCache() {
        try {
            if(this.cache != null) {
                this.cache.remove(AppConstants.weatherSuccessTag);
                this.cache.remove(AppConstants.hourWeatherSuccessTag);
                this.cache.remove(AppConstants.weekForecastSuccessTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public WeatherModel getCurrentWeather() {
        if(this.cache != null) {
            // Each getter parses the JSON on every call. Null means nothing is cached under that
            // key, and the fetch methods treat it as a cache miss.
            JSONObject json = this.cache.getJson(AppConstants.weatherSuccessTag);
            if(json != null) {
                return WeatherModel.initWithJsonObject(json);
            }
        }

        return null;
    }

    public List<WeatherModel> getHourlyWeather() {
        if(this.cache != null) {
            JSONObject json = this.cache.getJson(AppConstants.hourWeatherSuccessTag);
            if(json != null) {
                return WeatherModel.initWithJsonObjectForHour(json);
            }
        }

        return null;
    }

    public List<WeatherModel> getWeeklyWeather() {
        if(this.cache != null) {
            JSONObject json = this.cache.getJson(AppConstants.weekForecastSuccessTag);
            if(json != null) {
                return WeatherModel.initWithJsonObjectForMoreWeek(json);
            }
        }

        return null;
    }

    public String buildSearchUrl(String query) {
        try {
            // If encoding fails, the raw query is used unchanged.
            query = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The API key is fetched on each call. Results are requested as JSON with the "like" match
        // type.
        return String.format("%sfind?q=%s&type=%s&mode=%s&APPID=%s", "http://api.openweathermap.org/data/2.5/", query, "like", "json", LockerKeyStore.getApiValue("WEATHER_API_KEY"));
    }

    public void fetchCurrentWeather(double latitude, double longitude) {
        // A cached entry skips the request. Listeners get the same broadcast as after a successful
        // fetch, so they read from the cache either way.
        if(this.getCurrentWeather() != null) {
            this.broadcastCurrentUpdated();
        } else {
            // Locale.US keeps a decimal point in %f whatever the device locale: 52.5 stays
            // "52.500000" rather than "52,500000".
            String url = String.format(Locale.US, "%sweather?lat=%f&lon=%f&units=%s&APPID=%s", "http://api.openweathermap.org/data/2.5/", latitude, longitude, "metric", LockerKeyStore.getApiValue("WEATHER_API_KEY"));
            WeatherFetchTask task = new WeatherFetchTask();
            task.setListener(this);
            // The second array element is the request type, echoed back to onWeatherFetched to
            // pick the cache key and broadcast.
            task.execute(new String[]{url, "currentConditionWithLocation"});
        }
    }

    public void fetchHourlyWeather(double latitude, double longitude) {
        if(this.getHourlyWeather() != null) {
            this.broadcastHourlyUpdated();
        } else {
            String url = String.format(Locale.US, "%sforecast?lat=%f&lon=%f&units=%s&APPID=%s", "http://api.openweathermap.org/data/2.5/", latitude, longitude, "metric", LockerKeyStore.getApiValue("WEATHER_API_KEY"));
            WeatherFetchTask task = new WeatherFetchTask();
            task.setListener(this);
            task.execute(new String[]{url, "hourConditionWithLocation"});
        }
    }

    public void fetchWeeklyWeather(double latitude, double longitude) {
        if(this.getWeeklyWeather() != null) {
            this.broadcastWeeklyUpdated();
        } else {
            // Asks the daily forecast endpoint for five days (cnt), in metric units like the other
            // requests.
            String url = String.format(Locale.US, "%sforecast/daily?lat=%f&lon=%f&units=%s&cnt=%o&APPID=%s", "http://api.openweathermap.org/data/2.5/", latitude, longitude, "metric", 5, LockerKeyStore.getApiValue("WEATHER_API_KEY"));
            WeatherFetchTask task = new WeatherFetchTask();
            task.setListener(this);
            task.execute(new String[]{url, "weekConditionWithLocation"});
        }
    }

    @Override
    public void onWeatherFetched(JSONObject result, String requestType) {
        // Types are matched case-insensitively. An unknown type or a null result stores nothing
        // and sends no broadcast.
        if(requestType.equalsIgnoreCase("currentConditionWithLocation")) {
            if(result != null && result != null) {
                try {
                    FlurryAgent.logEvent("request_weather_current_success_请求当前天气成功");
                    // The old entry is removed before the new one is written. An exception
                    // anywhere before the broadcast is swallowed, and then no broadcast is sent.
                    this.cache.remove(AppConstants.weatherSuccessTag);
                    this.cache.putJson(AppConstants.weatherSuccessTag, result, REFRESH_INTERVAL_MS / 1000);
                    this.broadcastCurrentUpdated();
                } catch (Exception e) {
                    ;
                }
            }
        } else if(requestType.equalsIgnoreCase("hourConditionWithLocation")) {
            if(result != null && result != null) {
                try {
                    FlurryAgent.logEvent("request_weather_hour_success_请求24小时天气成功");
                    this.cache.remove(AppConstants.hourWeatherSuccessTag);
                    this.cache.putJson(AppConstants.hourWeatherSuccessTag, result, REFRESH_INTERVAL_MS / 1000);
                    this.broadcastHourlyUpdated();
                } catch (Exception e) {
                    ;
                }
            }
        } else if(requestType.equalsIgnoreCase("weekConditionWithLocation") && result != null && result != null) {
            try {
                FlurryAgent.logEvent("request_weather_week_success_请求未来5天天气成功");
                this.cache.remove(AppConstants.weekForecastSuccessTag);
                this.cache.putJson(AppConstants.weekForecastSuccessTag, result, REFRESH_INTERVAL_MS / 1000);
                this.broadcastWeeklyUpdated();
            } catch (Exception e) {
                ;
            }
        }

    }

    public void broadcastCurrentUpdated() {
        Intent intent = new Intent(AppConstants.weatherRequestSuccessAction);
        // The intent carries no data; receivers read the new values through getCurrentWeather.
        LockerApplication.getAppContext().sendBroadcast(intent);
    }

    public void broadcastHourlyUpdated() {
        Intent intent = new Intent(AppConstants.hourWeatherRequestSuccessAction);
        LockerApplication.getAppContext().sendBroadcast(intent);
    }

    public void broadcastWeeklyUpdated() {
        Intent intent = new Intent(AppConstants.weekWeatherRequestSuccessAction);
        LockerApplication.getAppContext().sendBroadcast(intent);
    }

    public void refreshWeather() {
        // Without a cached location, a listener is set on this manager's LocationManager before
        // the request. The location arrives asynchronously and then triggers the three fetches.
        if(LocationManager.getCachedLocation() == null) {
            this.locationManager.setListener(new LocationManager.LocationCallback() {
                @Override
                public void onLocationReceived(CLLocation location) {
                    if(location != null) {
                        double latitude = location.latitude;
                        double longitude = location.longitude;
                        // Coordinates with latitude or longitude exactly 0.0 are treated as no fix
                        // and skipped, here and in the cached-location branch.
                        if(latitude != 0.0D && longitude != 0.0D) {
                            WeatherManager.this.fetchCurrentWeather(latitude, longitude);
                            WeatherManager.this.fetchHourlyWeather(latitude, longitude);
                            WeatherManager.this.fetchWeeklyWeather(latitude, longitude);
                        }
                    }

                }
            });
            this.locationManager.requestLocation();
        } else {
            CLLocation location = LocationManager.getCachedLocation();
            double latitude = location.latitude;
            double longitude = location.longitude;
            if(latitude != 0.0D && longitude != 0.0D) {
                this.fetchCurrentWeather(latitude, longitude);
                this.fetchHourlyWeather(latitude, longitude);
                this.fetchWeeklyWeather(latitude, longitude);
            }
        }

    }

    public void refreshFromSavedLocation() {
        // Coordinates are saved as strings under "LAT" and "Lon". A missing key yields the empty
        // default, and nothing is fetched.
        String savedLat = PrefsHelper.getString2(("LAT"), "");
        String savedLon = PrefsHelper.getString2(("Lon"), "");
        if(!TextUtils.isEmpty(savedLat) && !TextUtils.isEmpty(savedLon)) {
            try {
                double latitude = Double.parseDouble(savedLat);
                double longitude = Double.parseDouble(savedLon);
                if(latitude != 0.0D && longitude != 0.0D) {
                    this.fetchCurrentWeather(latitude, longitude);
                    this.fetchHourlyWeather(latitude, longitude);
                    this.fetchWeeklyWeather(latitude, longitude);
                }
            } catch (Exception e) {
                ;
            }
        }

    }
}
