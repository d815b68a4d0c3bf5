package com.brinedor.model;

import com.brinedor.json.JsonHelper;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The place a weather report is for, as the report's "display_location" object names it.
 */
public class DisplayLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    public String full;
    public String city;
    public String country;
    public double latitude;
    public double longitude;

    /**
     * Null in, null out; missing keys leave their fields empty.
     */
    public static DisplayLocation fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        DisplayLocation location = new DisplayLocation();
        location.full = JsonHelper.getString(json, "full");
        location.city = JsonHelper.getString(json, "city");
        location.country = JsonHelper.getString(json, "country");
        location.latitude = JsonHelper.getDouble(json, "latitude");
        location.longitude = JsonHelper.getDouble(json, "longitude");
        return location;
    }
}
