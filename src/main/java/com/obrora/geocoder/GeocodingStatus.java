/*
 * Outcomes a geocoding reply can report, from OK to INVALID_REQUEST.
 */
package com.obrora.geocoder;

public enum GeocodingStatus
{
    OK,
    ZERO_RESULTS,
    OVER_QUERY_LIMIT,
    REQUEST_DENIED,
    INVALID_REQUEST
}
