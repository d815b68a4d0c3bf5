package com.obrora.geocoder;

/**
 * A latitude/longitude pair in signed decimal degrees; 0,0 means "no position known".
 */
public class GeoLocation
{
    private double latitude;
    private double longitude;

    public double getLatitude()
    {
        return this.latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return this.longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }
}
