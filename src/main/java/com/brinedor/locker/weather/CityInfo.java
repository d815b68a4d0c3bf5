/*
 * Holds one city search result and turns the search response JSON into a list of them. parseCities
 * reads the response's list array, taking each entry's name, coord.lat and coord.lon, and
 * sys.country. Missing parts leave the matching field null.
 */
package com.brinedor.locker.weather;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.brinedor.json.JsonHelper;
import com.brinedor.model.BaseModel;

public class CityInfo extends BaseModel {

    /**
     * parseCities assigns a new list here on every call and returns that same object, so the
     * caller's list is shared with this static field.
     */
    public static ArrayList<CityInfo> cities;


    public String name;

    public String latitude;
    public String longitude;

    public String country;

    public static ArrayList<CityInfo> parseCities(JSONObject cityobject) {
        // Null input yields an empty list, never null.
        cities = new ArrayList<CityInfo>();
        if (cityobject != null) {
            try {
                JSONArray ja = JsonHelper.getJsonArray(cityobject, "list");

                if (ja != null) {
                    int count = ja.length();

                    // An exception partway through returns only the entries added before it.
                    for (int i = 0; i < ja.length(); i++) {
                        CityInfo city = new CityInfo();

                        JSONObject jo = (JSONObject) ja.get(i);

                        if (jo != null) {
                            city.name = JsonHelper.getString(jo, "name");

                            if (jo.has("coord")) {
                                JSONObject cd = JsonHelper.getJsonObject(jo, "coord");

                                if (cd != null) {
                                    double lat = JsonHelper.getDouble(cd, "lat");
                                    double lon = JsonHelper.getDouble(cd, "lon");
                                    // Coordinates are stored as text from Double.toString, so
                                    // 48.85 becomes "48.85".
                                    city.latitude = Double.toString(lat);
                                    city.longitude = Double.toString(lon);
                                }
                            }

                            if (jo.has("sys")) {
                                JSONObject sy = JsonHelper.getJsonObject(jo, "sys");

                                if (sy != null) {

                                    city.country = JsonHelper.getString(sy, "country");
                                }
                            }
                        }

                        // Added even when the JSON entry is null, which gives a CityInfo with all
                        // fields null.
                        cities.add(city);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return cities;
    }

}
