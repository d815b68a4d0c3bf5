/*
 * Holds one piece of a geocoded address: a long and a short name with the GeocodingTypes that
 * classify it; GeocodingResult keeps a list of these.
 */
package com.obrora.geocoder;

import java.util.ArrayList;

public class AddressComponent
{
    private String longName;
    private String shortName;
    private ArrayList<GeocodingTypes> types = new ArrayList<GeocodingTypes>();

    public String getLongName()
    {
        return this.longName;
    }

    public void setLongName(String longName)
    {
        this.longName = longName;
    }

    public void setShortName(String shortName)
    {
        this.shortName = shortName;
    }

    public ArrayList<GeocodingTypes> getTypes()
    {
        return this.types;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through getTypes.
     */
    public void setTypes(ArrayList<GeocodingTypes> types)
    {
        this.types = types;
    }
}
