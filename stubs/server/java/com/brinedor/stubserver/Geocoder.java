/*
 * Stand-in for the Google reverse-geocoding API (maps.googleapis.com/maps/api/geocode/json?latlng=
 * lat,lng&language=..&sensor=..&result_type=a|b), whose results, address components and types
 * com.obrora.geocoder parses. The answer names the place nearest the asked point
 * (stubs/server/data/places.json) when one lies within 100 km: its locality, its region
 * (administrative_area_level_1) and its country, most specific first, as Google lists them;
 * farther away ZERO_RESULTS, and without a readable latlng INVALID_REQUEST.
 */
package com.brinedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class Geocoder {

    /**
     * The language and key parameters are ignored, so names come from places.json in whatever
     * language is asked for. Google's service localises names and answers REQUEST_DENIED when no
     * valid key is given.
     */
    void handle(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        if (!path.equals("/maps/api/geocode/json")) {
            StubServer.notFound(ex);
            return;
        }
        JsonArray results = new JsonArray();
        String status;
        double[] point = latlng(query.get("latlng"));
        if (point == null) {
            status = "INVALID_REQUEST";
        } else {
            JsonObject place = Places.nearest(point[0], point[1]);
            if (place != null && Places.distanceKm(place, point[0], point[1]) <= 100) {
                String name = place.get("name").getAsString();
                String regionName = place.get("region").getAsString();
                String countryName = place.get("countryName").getAsString();
                JsonObject locality = component(place.get("name"), place.get("name"), "locality");
                JsonObject region = component(place.get("region"), place.get("regionShort"), "administrative_area_level_1");
                JsonObject country = component(place.get("countryName"), place.get("country"), "country");
                results.add(result(place, "locality", name + ", " + regionName + ", " + countryName, locality, region, country));
                results.add(result(place, "administrative_area_level_1", regionName + ", " + countryName, region, country));
                results.add(result(place, "country", countryName, country));
            }
            String wanted = query.get("result_type");
            if (wanted != null && !wanted.isEmpty()) {
                List<String> types = Arrays.asList(wanted.split("\\|"));
                for (int i = results.size() - 1; i >= 0; i--) {
                    String type = results.get(i).getAsJsonObject().getAsJsonArray("types").get(0).getAsString();
                    if (!types.contains(type)) {
                        results.remove(i);
                    }
                }
            }
            status = results.size() > 0 ? "OK" : "ZERO_RESULTS";
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("status", status);
        StubServer.json(ex, 200, answer);
    }

    private static JsonObject component(JsonElement longName, JsonElement shortName, String type) {
        JsonObject component = new JsonObject();
        component.add("long_name", longName);
        component.add("short_name", shortName);
        component.add("types", types(type));
        return component;
    }

    private static JsonObject result(JsonObject place, String type, String address, JsonObject... components) {
        JsonArray array = new JsonArray();
        for (JsonObject component : components) {
            array.add(component);
        }
        JsonObject location = new JsonObject();
        location.add("lat", place.get("lat"));
        location.add("lng", place.get("lon"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        geometry.addProperty("location_type", "APPROXIMATE");
        // Unlike Google's results, these carry no place_id.
        JsonObject result = new JsonObject();
        result.add("address_components", array);
        result.addProperty("formatted_address", address);
        result.add("geometry", geometry);
        result.add("types", types(type));
        return result;
    }

    private static JsonArray types(String type) {
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        return types;
    }

    /**
     * "lat,lng"; a caller that formats in a locale with a decimal comma sends four parts,
     * "48,856600,2,352200", read as 48.856600 and 2.352200.
     */
    private static double[] latlng(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        try {
            if (parts.length == 2) {
                return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
            } else if (parts.length == 4) {
                return new double[]{Double.parseDouble(parts[0] + "." + parts[1]), Double.parseDouble(parts[2] + "." + parts[3])};
            }
        } catch (NumberFormatException e) {
            // unreadable: INVALID_REQUEST
        }
        return null;
    }
}
