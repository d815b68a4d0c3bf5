/*
 * Abstract base whose static JSON factory returns null for any input.
 */
package com.brinedor.locker.weather;

import org.json.JSONObject;

public abstract class WeatherInfo {


    public static WeatherInfo initWithJsonObject(JSONObject object)
    {
        return null;
    }
}
