/*
 * Serializable holder for one geographic fix: coordinates plus place-name text fields. The static
 * factory builds it from a JSON object and returns null only when given null. A non-null object
 * always yields an instance, even when it has none of the keys.
 */
package com.brinedor.locker.location;

import cn.trinea.android.common.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 封装位置信息类
 *
 */
public class CLLocation implements Serializable {

    private static final long serialVersionUID = -2306852346259646963L;

    public double latitude;
    public double longitude;

    public String city;
    public String country;
    public String province;
    public String address;
    public String district;
    public String description;


    /**
     * Each key that cannot be read falls back to 0.0 for coordinates or an empty string for text,
     * so an empty object gives a (0.0, 0.0) location with blank names.
     */
    public static CLLocation initWithJsonObject(JSONObject j) {
        CLLocation d = null;

        if (j != null) {
            d = new CLLocation();
            d.latitude = JSONUtils.getDouble(j, "latitude", 0.0);
            d.longitude = JSONUtils.getDouble(j, "longitude", 0.0);
            d.country = JSONUtils.getString(j, "country", "");
            d.city = JSONUtils.getString(j, "city", "");
            d.province = JSONUtils.getString(j, "province", "");
            d.address = JSONUtils.getString(j, "address", "");
            d.description = JSONUtils.getString(j, "description", "");
            d.district = JSONUtils.getString(j, "district", "");

        }

        return d;
    }

}
