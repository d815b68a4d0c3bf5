/*
 * requestAddress calls onStart on the calling thread. It then starts a new thread that builds the
 * query from options, fetches it with HttpURLConnection and parses the JSON into a
 * GeocodingResponse; any exception becomes an error string. The outcome goes to deliver on the
 * activity's UI thread, which picks a result and calls the callback. options are read both on the
 * worker (URL and timeouts) and later in deliver, so replacing them during a request changes what
 * deliver filters by.
 */
package com.brinedor.locker.obrora;

import android.app.Activity;
import android.util.Log;

import com.obrora.geocoder.AddressComponent;
import com.obrora.geocoder.GeoLocation;
import com.obrora.geocoder.GeocodingCallback;
import com.obrora.geocoder.GeocodingOptions;
import com.obrora.geocoder.GeocodingResponse;
import com.obrora.geocoder.GeocodingResult;
import com.obrora.geocoder.GeocodingStatus;
import com.obrora.geocoder.GeocodingTypes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Turns a position into an address through the Google geocoding web service
 * (http://maps.googleapis.com/maps/api/geocode/json?latlng=lat,lng&sensor=..&language=..
 * [&result_type=a|b]). The request runs on its own thread; the callback hears, on the activity's
 * main thread, onStart, then the reply's status, then the first result of the wanted result types
 * (any type when the options name none) or an error, and last onComplete.
 */
public class ReverseGeocoder {

    private static final String TAG = "ReverseGeocoder";
    private static final String GEOCODE_URL = "http://maps.googleapis.com/maps/api/geocode/json";

    private Activity activity;
    private GeocodingCallback callback;
    private GeocodingOptions options = new GeocodingOptions();

    public ReverseGeocoder(Activity activity, GeocodingCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setOptions(GeocodingOptions options) {
        this.options = options;
    }

    public void requestAddress(final double latitude, final double longitude) {
        // Runs on the caller's thread before the worker starts.
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                GeocodingResponse response = null;
                String error = null;
                try {
                    response = parse(fetch(buildUrl(latitude, longitude)));
                } catch (Exception e) {
                    Log.v(TAG, TAG + " requestAddress error:" + e.toString());
                    error = e.toString();
                }
                // Copied into finals so the UI-thread runnable can capture them. Exactly one is
                // non-null: response when parsing succeeded, error when something threw.
                final GeocodingResponse reply = response;
                final String errorMessage = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deliver(reply, errorMessage);
                    }
                });
            }
        }).start();
    }

    private void deliver(GeocodingResponse response, String errorMessage) {
        // A null response means the request or the parse threw; onStatus is not called in that
        // case.
        if (response == null) {
            callback.onError(errorMessage);
        } else {
            callback.onStatus(response.getStatus());
            GeocodingResult found = null;
            // Takes the first result, in the server's order, that hasResultType accepts for the
            // wanted types, or simply the first result when no types are set.
            for (int i = 0; i < response.getResultCount() && found == null; i++) {
                GeocodingResult result = response.getResult(i);
                if (options.getResultTypes().isEmpty() || result.hasResultType(options.getResultTypes())) {
                    found = result;
                }
            }
            if (found != null) {
                callback.onSuccess(found);
            } else {
                // When there are no results, or none of the wanted types, the status text is
                // reported as the error.
                callback.onError(String.valueOf(response.getStatus()));
            }
        }
        callback.onComplete();
    }

    private String buildUrl(double latitude, double longitude) {
        StringBuilder url = new StringBuilder(GEOCODE_URL);
        // Doubles are appended in Java's decimal form, for example latlng=10.5,-3.25.
        url.append("?latlng=").append(latitude).append(',').append(longitude);
        url.append("&sensor=").append(options.isSensor());
        url.append("&language=").append(options.getLanguage());
        ArrayList<GeocodingTypes> types = options.getResultTypes();
        for (int i = 0; i < types.size(); i++) {
            // Several types are joined by an encoded bar, so two types give &result_type=a%7Cb.
            url.append(i == 0 ? "&result_type=" : "%7C").append(types.get(i));
        }
        return url.toString();
    }

    private String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(options.getConnectTimeout());
        connection.setReadTimeout(options.getReadTimeout());
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Releases the connection even when reading throws; the exception still reaches the
            // catch in requestAddress.
            connection.disconnect();
        }
    }

    /**
     * The reply: {status, results:[{formatted_address, partial_match, types,
     * address_components:[{long_name, short_name, types}], geometry:{location:{lat, lng}}}]}.
     */
    private static GeocodingResponse parse(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        GeocodingResponse response = new GeocodingResponse();
        // status is required: getString throws when it is absent and turns the whole reply into an
        // error. results, by contrast, is optional.
        response.setStatus(GeocodingStatus.valueOf(object.getString("status")));
        JSONArray results = object.optJSONArray("results");
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject item = results.getJSONObject(i);
            GeocodingResult result = new GeocodingResult();
            // The opt getters give an empty string, false or NaN for missing fields instead of
            // throwing.
            result.setFormattedAddress(item.optString("formatted_address"));
            result.setPartialMatch(item.optBoolean("partial_match"));
            result.setResultTypes(parseTypes(item.optJSONArray("types")));
            JSONArray components = item.optJSONArray("address_components");
            for (int j = 0; components != null && j < components.length(); j++) {
                JSONObject c = components.getJSONObject(j);
                AddressComponent component = new AddressComponent();
                component.setLongName(c.optString("long_name"));
                component.setShortName(c.optString("short_name"));
                component.setTypes(parseTypes(c.optJSONArray("types")));
                result.addAddressComponent(component);
            }
            JSONObject geometry = item.optJSONObject("geometry");
            JSONObject location = geometry != null ? geometry.optJSONObject("location") : null;
            if (location != null) {
                GeoLocation geoLocation = new GeoLocation();
                geoLocation.setLatitude(location.optDouble("lat"));
                geoLocation.setLongitude(location.optDouble("lng"));
                result.setGeometry(geoLocation);
            }
            response.addResult(result);
        }
        return response;
    }

    private static ArrayList<GeocodingTypes> parseTypes(JSONArray array) {
        ArrayList<GeocodingTypes> types = new ArrayList<GeocodingTypes>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // Names that fromString does not know come back null and are dropped, so they never
            // reach the type filter.
            GeocodingTypes type = GeocodingTypes.fromString(array.optString(i));
            if (type != null) {
                types.add(type);
            }
        }
        return types;
    }
}
