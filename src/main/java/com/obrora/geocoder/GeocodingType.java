/*
 * Chooses whether a request looks up by address or by coordinates.
 */
package com.obrora.geocoder;

public enum GeocodingType
{
    BY_ADDRESS,
    BY_COORDINATES
}
