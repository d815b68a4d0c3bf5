/*
 * The places of the stand-in server (stubs/server/data/places.json), shared by its weather
 * (WeatherApi) and reverse-geocoding (Geocoder) answers.
 */
package com.brinedor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class Places {

    static List<JsonObject> all() throws IOException {
        List<JsonObject> places = new ArrayList<>();
        for (JsonElement e : StubServer.readJson(new File(StubServer.DATA, "places.json")).getAsJsonArray()) {
            places.add(e.getAsJsonObject());
        }
        return places;
    }

    static JsonObject nearest(double lat, double lon) throws IOException {
        JsonObject best = null;
        for (JsonObject place : all()) {
            if (best == null || distanceKm(place, lat, lon) < distanceKm(best, lat, lon)) {
                best = place;
            }
        }
        return best;
    }

    /** Great-circle distance (haversine) from the place to the point. */
    static double distanceKm(JsonObject place, double lat, double lon) {
        double lat1 = Math.toRadians(place.get("lat").getAsDouble());
        double lat2 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(lon - place.get("lon").getAsDouble());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
