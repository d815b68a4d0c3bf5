package com.brinedor.locker.location;

import cn.trinea.android.common.util.a;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 封装位置信息类
 *
 */
public class CLLocation implements Serializable {

    /**
     * Changing this id makes previously serialized instances unreadable.
     */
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
     * Returns null for null input. Otherwise missing keys default to 0.0 coordinates and empty
     * strings.
     */
    public static CLLocation initWithJsonObject(JSONObject j) {
        CLLocation d = null;

        if (j != null) {
            d = new CLLocation();
            d.latitude = a.a(j, "latitude", 0.0);
            d.longitude = a.a(j, "longitude", 0.0);
            d.country = a.a(j, "country", "");
            d.city = a.a(j, "city", "");
            d.province = a.a(j, "province", "");
            d.address = a.a(j, "address", "");
            d.description = a.a(j, "description", "");
            d.district = a.a(j, "district", "");

        }

        return d;
    }

}
