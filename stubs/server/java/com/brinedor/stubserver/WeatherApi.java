/*
 * Stand-in for the OpenWeatherMap API 2.5 (api.openweathermap.org/data/2.5/): weather, forecast,
 * forecast/daily and find, in the shapes WeatherModel and CityInfo read. Answers are worked out for
 * the place nearest the asked position (stubs/server/data/places.json): each place has a few day
 * records (conditions, lowest and highest temperature, humidity, pressure, wind) that follow one
 * another day by day; the temperature of an hour runs from the low at 03:00 to the high at 15:00.
 * The APPID is not checked.
 */
package com.brinedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;

class WeatherApi {

    private static final DateTimeFormatter DT_TXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:00:00");

    void handle(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        String units = query.get("units");
        if (path.equals("/data/2.5/find")) {
            find(ex, query.get("q"), units);
            return;
        }
        if (!path.equals("/data/2.5/weather") && !path.equals("/data/2.5/forecast") && !path.equals("/data/2.5/forecast/daily")) {
            StubServer.notFound(ex);
            return;
        }
        Double lat = coordinate(query.get("lat"));
        Double lon = coordinate(query.get("lon"));
        if (lat == null || lon == null) {
            StubServer.json(ex, 400, error("400", "Nothing to geocode"));
            return;
        }
        JsonObject place = Places.nearest(lat, lon);
        LocalDateTime now = LocalDateTime.now();
        if (path.equals("/data/2.5/weather")) {
            JsonObject answer = current(place, now, units);
            answer.addProperty("cod", 200);
            StubServer.json(ex, 200, answer);
        } else if (path.equals("/data/2.5/forecast")) {
            // 40 three-hour slots (five days) from the current hour
            JsonArray list = new JsonArray();
            // The first slot is the current local hour, so slots fall at whatever hours follow
            // from now in three-hour steps; OpenWeatherMap's five-day forecast instead uses fixed
            // three-hour UTC slots (00:00, 03:00, and so on).
            LocalDateTime slot = now.truncatedTo(ChronoUnit.HOURS);
            for (int i = 0; i < 40; i++, slot = slot.plusHours(3)) {
                JsonObject record = record(place, slot.toLocalDate());
                double temp = temperature(record, slot.getHour());
                JsonObject item = new JsonObject();
                item.addProperty("dt", epoch(slot));
                item.add("main", main(record, temp, temp, temp, units));
                item.add("weather", weather(record, slot.getHour()));
                item.add("wind", wind(record, units));
                // dt_txt is formatted from the server's local time, whereas OpenWeatherMap gives
                // dt_txt in UTC, so the two differ wherever the system zone is not UTC.
                item.addProperty("dt_txt", slot.format(DT_TXT));
                list.add(item);
            }
            StubServer.json(ex, 200, listAnswer(place, list));
        } else {
            int cnt = 7;
            if (query.containsKey("cnt")) {
                cnt = Math.min(Integer.parseInt(query.get("cnt")), 16);
            }
            JsonArray list = new JsonArray();
            for (int i = 0; i < cnt; i++) {
                LocalDate day = now.toLocalDate().plusDays(i);
                JsonObject record = record(place, day);
                JsonObject temp = new JsonObject();
                temp.addProperty("day", convert(temperature(record, 12), units));
                temp.addProperty("min", convert(record.get("min").getAsDouble(), units));
                temp.addProperty("max", convert(record.get("max").getAsDouble(), units));
                temp.addProperty("night", convert(temperature(record, 0), units));
                temp.addProperty("eve", convert(temperature(record, 18), units));
                temp.addProperty("morn", convert(temperature(record, 6), units));
                JsonObject item = new JsonObject();
                item.addProperty("dt", epoch(day.atTime(12, 0)));
                item.add("temp", temp);
                item.add("pressure", record.get("pressure"));
                item.add("humidity", record.get("humidity"));
                item.add("weather", weather(record, 12));
                item.addProperty("speed", speed(record, units));
                item.add("deg", record.get("deg"));
                list.add(item);
            }
            StubServer.json(ex, 200, listAnswer(place, list));
        }
    }

    /** The places whose name contains q ("name" or "name,country"), each with its weather now. */
    private void find(HttpExchange ex, String q, String units) throws IOException {
        if (q == null || q.trim().isEmpty()) {
            StubServer.json(ex, 400, error("400", "Nothing to geocode"));
            return;
        }
        String[] parts = q.trim().toLowerCase().split("\\s*,\\s*");
        JsonArray list = new JsonArray();
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject> places = Places.all();
        for (JsonObject place : places) {
            boolean nameMatches = place.get("name").getAsString().toLowerCase().contains(parts[0]);
            boolean countryMatches = parts.length < 2 || place.get("country").getAsString().equalsIgnoreCase(parts[1]);
            if (nameMatches && countryMatches) {
                list.add(current(place, now, units));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "like");
        answer.addProperty("cod", "200");
        answer.addProperty("count", list.size());
        answer.add("list", list);
        StubServer.json(ex, 200, answer);
    }

    private JsonObject current(JsonObject place, LocalDateTime now, String units) {
        JsonObject record = record(place, now.toLocalDate());
        double hour = now.getHour() + now.getMinute() / 60.0;
        JsonObject answer = new JsonObject();
        answer.add("coord", coord(place));
        // The icon's day or night suffix here depends only on the clock hour (see weather below),
        // while OpenWeatherMap picks it by the place's sunrise and sunset.
        answer.add("weather", weather(record, now.getHour()));
        answer.addProperty("base", "stations");
        answer.add("main", main(record, temperature(record, hour), record.get("min").getAsDouble(),
                record.get("max").getAsDouble(), units));
        answer.add("wind", wind(record, units));
        answer.addProperty("dt", epoch(now));
        JsonObject sys = new JsonObject();
        sys.add("country", place.get("country"));
        answer.add("sys", sys);
        // id, name and coord come from the nearest entry in places.json, so every position near
        // that entry gets the same fixed data.
        answer.add("id", place.get("id"));
        answer.add("name", place.get("name"));
        return answer;
    }

    /** The place's day records follow one another, one a day. */
    private static JsonObject record(JsonObject place, LocalDate day) {
        JsonArray records = place.getAsJsonArray("records");
        return records.get((int) Math.floorMod(day.toEpochDay(), (long) records.size())).getAsJsonObject();
    }

    /** Celsius at the hour: lowest at 03:00, highest at 15:00, a cosine between. */
    private static double temperature(JsonObject record, double hour) {
        double min = record.get("min").getAsDouble();
        double max = record.get("max").getAsDouble();
        return min + (max - min) * (1 - Math.cos(2 * Math.PI * (hour - 3) / 24)) / 2;
    }

    private static JsonObject main(JsonObject record, double temp, double min, double max, String units) {
        JsonObject main = new JsonObject();
        main.addProperty("temp", convert(temp, units));
        main.addProperty("temp_min", convert(min, units));
        main.addProperty("temp_max", convert(max, units));
        main.add("pressure", record.get("pressure"));
        main.add("humidity", record.get("humidity"));
        return main;
    }

    /** One condition; its icon gets "d" from 06:00 to 18:00 and "n" otherwise. */
    private static JsonArray weather(JsonObject record, int hour) {
        JsonObject w = new JsonObject();
        w.add("id", record.get("id"));
        w.add("main", record.get("main"));
        w.add("description", record.get("description"));
        w.addProperty("icon", record.get("icon").getAsString() + (hour >= 6 && hour < 18 ? "d" : "n"));
        JsonArray array = new JsonArray();
        array.add(w);
        return array;
    }

    private static JsonObject wind(JsonObject record, String units) {
        JsonObject wind = new JsonObject();
        wind.addProperty("speed", speed(record, units));
        wind.add("deg", record.get("deg"));
        return wind;
    }

    private static JsonObject coord(JsonObject place) {
        JsonObject coord = new JsonObject();
        coord.add("lat", place.get("lat"));
        coord.add("lon", place.get("lon"));
        return coord;
    }

    private static JsonObject listAnswer(JsonObject place, JsonArray list) {
        JsonObject city = new JsonObject();
        city.add("id", place.get("id"));
        city.add("name", place.get("name"));
        city.add("coord", coord(place));
        city.add("country", place.get("country"));
        JsonObject answer = new JsonObject();
        answer.addProperty("cod", "200");
        answer.addProperty("cnt", list.size());
        answer.add("list", list);
        answer.add("city", city);
        return answer;
    }

    /** Data are in Celsius: metric keeps them, imperial gives Fahrenheit, anything else Kelvin. */
    private static double convert(double celsius, String units) {
        double value = "metric".equals(units) ? celsius : "imperial".equals(units) ? celsius * 9 / 5 + 32 : celsius + 273.15;
        return Math.round(value * 100) / 100.0;
    }

    /** Data are in metres a second; imperial gives miles an hour. */
    private static double speed(JsonObject record, String units) {
        double speed = record.get("speed").getAsDouble();
        return "imperial".equals(units) ? Math.round(speed * 2.23694 * 100) / 100.0 : speed;
    }

    /** The app formats lat and lon in the device's locale, so "48,85" means 48.85. */
    private static Double coordinate(String value) {
        try {
            return value == null ? null : Double.valueOf(value.replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static long epoch(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static JsonObject error(String cod, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("cod", cod);
        answer.addProperty("message", message);
        return answer;
    }
}
