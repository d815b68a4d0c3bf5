/*
 * Receives a geocoding request's start, status, result or error message, and completion.
 */
package com.obrora.geocoder;

public interface GeocodingCallback
{
    void onStart();

    void onStatus(GeocodingStatus status);

    void onSuccess(GeocodingResult result);

    void onError(String errorMessage);

    void onComplete();
}
