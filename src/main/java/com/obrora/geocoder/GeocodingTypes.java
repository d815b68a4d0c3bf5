package com.obrora.geocoder;

/**
 * The address and result types of a geocoding reply; each value's name is the reply's type string
 * in upper case ("administrative_area_level_1" is ADMINISTRATIVE_AREA_LEVEL_1).
 */
public enum GeocodingTypes
{
    STREET_ADDRESS,
    ROUTE,
    INTERSECTION,
    POLITICAL,
    COUNTRY,
    ADMINISTRATIVE_AREA_LEVEL_1,
    ADMINISTRATIVE_AREA_LEVEL_2,
    ADMINISTRATIVE_AREA_LEVEL_3,
    COLLOQUIAL_AREA,
    LOCALITY,
    SUBLOCALITY,
    NEIGHBORHOOD,
    PREMISE,
    SUBPREMISE,
    POSTAL_CODE,
    NATURAL_FEATURE,
    AIRPORT,
    PARK,
    POINT_OF_INTEREST,
    STREET_NUMBER;

    /**
     * The value for a reply's type string, or null for a type not listed here.
     */
    public static GeocodingTypes fromString(String type)
    {
        for (GeocodingTypes t : values()) {
            if (t.name().equalsIgnoreCase(type)) {
                return t;
            }
        }
        return null;
    }

    @Override
    public String toString()
    {
        return name().toLowerCase(java.util.Locale.US);
    }
}
