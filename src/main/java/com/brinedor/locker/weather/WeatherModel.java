/*
 * Turns weather JSON into WeatherModel objects in three shapes: a single current reading, a list
 * of hourly entries, and a list of daily entries. Every parser builds a new model, and the
 * constructor fills three description maps keyed by numeric condition id. From the first element
 * of each "weather" array, the id picks a description from the map chosen by TCommUtil's language
 * checks, and the icon code goes through a lazily built icon map. The hourly and daily parsers
 * write into static lists, which every call replaces, and return them.
 */
package com.brinedor.locker.weather;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.json.JsonHelper;
import com.brinedor.model.BaseModel;
import com.brinedor.model.DisplayLocation;
import com.brinedor.model.LocalTime;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain data holder whose public fields are filled directly by the static parsers below; a field a
 * parser never touches keeps its Java default (0 for floats, null for strings).
 */
public class WeatherModel extends BaseModel implements Serializable {
    /**
     * Set only when the JSON given to a parser has a top-level "display_location" object;
     * otherwise it stays null.
     */
    public DisplayLocation display_location;
    public String feelslike_c;
    public String feelslike_f;
    public String icon;
    public LocalTime localTime;
    public String precip_1hr_in;
    public String precip_1hr_metric;
    public String precip_1hr_string;
    public String precip_today_in;
    public String precip_today_metric;
    public String precip_today_string;
    public float pressure_mb;
    public float relative_humidity;
    /**
     * Filled from "temp" of the "main" object in the current and hourly parsers, and from "temp"
     * inside the "temp" object in the daily parser.
     */
    public float temp_c;
    /**
     * Derived from temp_c by celsiusToFahrenheit in the current and hourly parsers only; the daily
     * parser leaves it at 0.
     */
    public float temp_f;
    public float temp_max;
    public float temp_min;
    public String weather;
    public String weatherDes;
    /**
     * The hourly parser stores the raw "dt_txt" string here, while the daily parser stores a
     * string produced by dateFormat.
     */
    public String weatherTime;
    public float wind_degrees;
    public String wind_dir;
    public float wind_gust_kph;
    public float wind_gust_mph;
    public float wind_speed_mps;
    public float wind_mph;
    public String wind_string;
    private static final long serialVersionUID = -8904942653692087607L;
    public String UV;
    /**
     * Pattern for weatherTime in the daily parser; it is static, so one instance is shared by
     * every call of initWithJsonObjectForMoreWeek.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Built on first use by getweaIconDict and stays null until then.
     */
    protected Map<String, String> weaIconDict = null;
    /**
     * These three maps hold descriptions keyed by condition id and are filled in the constructor
     * through initWeatherMap; getWeatherDesById reads only one of them per call.
     */
    protected Map<Integer, String> englishDict = null;
    protected Map<Integer, String> chinaDict = null;
    protected Map<Integer, String> chinaTWDict = null;

    /**
     * Static results of the daily and hourly parsers; every call assigns a new list, so a caller
     * holding the previous list keeps its old contents, but the field now points at the new one.
     */
    public static List<WeatherModel> weekWeatherModels;
    public static List<WeatherModel> hourWeatherModels;

    /**
     * Builds the three description maps so that getWeatherDesById can be used on any instance
     * right away; the icon map is left for later.
     */
    public WeatherModel() {
        initWeatherMap();
    }

    /**
     * Multiply by 9, divide by 5, add 32; for example 20 gives 180, then 36, then 68.
     */
    public static float celsiusToFahrenheit(float tempC) {
        return (((tempC * 9.0f) / 5.0f) + 32.0f);
    }

    /**
     * Inverse of celsiusToFahrenheit: subtract 32, multiply by 5, divide by 9; for example 68
     * gives 36, then 180, then 20.
     */
    public static float fahrenheitToCelsius(float tempF) {
        return (5.0f * (tempF - 32.0f)) / 9.0f;
    }

    /**
     * Parses one current-conditions object. It returns null when the input is null, when it has no
     * "weather" key, or when a JSONException is thrown; otherwise it returns a model even if parts
     * of it are missing.
     */
    public static WeatherModel initWithJsonObject(JSONObject dicData) {

        try {
            if (dicData!=null){

                // Checked before any model is built, so an object without "weather" yields null
                // rather than an empty model.
                if ( !dicData.has("weather")) {
                    return null;
                 }

                WeatherModel retModel = new WeatherModel();
                if (dicData.has("display_location")) {
                    // The location is only filled when "display_location" exists.
                    retModel.display_location = DisplayLocation.fromJson(JsonHelper.getJsonObject(dicData, "display_location"));
                }
                // A fresh LocalTime is attached to every model whatever the JSON holds.
                retModel.localTime = new LocalTime();
                if (dicData.has("weather")) {
                    // Only the first element of the "weather" array is read; any further elements
                    // are ignored.
                    JSONArray wArray = JsonHelper.getJsonArray(dicData, "weather");
                    if (wArray != null && wArray.length() > 0) {
                        JSONObject wdic = wArray.getJSONObject(0);
                        int wid = JsonHelper.getInt(wdic, "id");
                        String wIcon = JsonHelper.getString(wdic, "icon");
                        // The icon code is passed through the icon map; for example "10n" becomes
                        // "rain" and "01n" becomes "nt_clear", and a code not in the map leaves
                        // icon null.
                        retModel.icon = retModel.getweaIconDict().get(wIcon);
                        retModel.weather = JsonHelper.getString(wdic, "main");
                        // The description depends on the language check in getWeatherDesById, so
                        // the same id can give different text, and an unknown id gives "N/A".
                        retModel.weatherDes = retModel.getWeatherDesById(wid);
                        // "main" is read only inside the non-empty "weather" branch, so with an
                        // empty "weather" array the pressure, humidity and temperatures stay 0
                        // even when "main" is present.
                        if (dicData.has("main")) {
                            JSONObject dm = JsonHelper.getJsonObject(dicData, "main");
                            retModel.pressure_mb = JsonHelper.getFloat(dm, "pressure");
                            retModel.relative_humidity = JsonHelper.getFloat(dm, "humidity");
                            retModel.temp_c = JsonHelper.getFloat(dm, "temp");
                            retModel.temp_max = JsonHelper.getFloat(dm, "temp_max");
                            retModel.temp_min = JsonHelper.getFloat(dm, "temp_min");
                            // temp_f is not read from the JSON; it is always computed from temp_c,
                            // so a "temp" of 20 gives 68.
                            retModel.temp_f = celsiusToFahrenheit(retModel.temp_c);
                        }
                    }
                }
                if (dicData.has("wind")) {
                    JSONObject windDic = JsonHelper.getJsonObject(dicData, "wind");
                    if (windDic != null) {
                        // The "speed" value is stored unconverted in wind_speed_mps, and "deg" in
                        // wind_degrees. When "wind" is missing entirely, both fields keep their
                        // default of 0.
                        retModel.wind_speed_mps = JsonHelper.getFloat(windDic, "speed");
                        retModel.wind_degrees = JsonHelper.getFloat(windDic, "deg");
                    } else {
                        // Reached when "wind" exists but JsonHelper returns no object for it;
                        // speed is set to 0 and wind_degrees keeps its default.
                        retModel.wind_speed_mps = 0.0f;
                    }
                }
                return retModel;
            }

        } catch (JSONException e) {
            // The exception is only printed; the method then falls through to return null and
            // discards any partly filled model.
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Parses a response whose "list" array holds hourly entries, building one model per entry in
     * array order. It returns the static hourWeatherModels list, or null when the input is null or
     * a JSONException is thrown.
     */
    public static List<WeatherModel> initWithJsonObjectForHour(JSONObject dicData) {
        JSONArray dicArray;
        // The list is replaced before the null check, so a null input returns null and also leaves
        // hourWeatherModels as a new empty list.
        hourWeatherModels = new ArrayList();

        try{
        if (dicData != null) {
            JSONObject dic;
            // The entries come from "list", while "display_location" below is read from the outer
            // object, so every model in the list gets its own DisplayLocation parsed from the same
            // source.
            dicArray = JsonHelper.getJsonArray(dicData, "list");
            int i = 0;
            while (i < dicArray.length()) {
                JSONObject windDic;
                JSONArray wArray;
                JSONObject wdic;
                int wid;
                String wIcon;
                JSONObject dm;

                WeatherModel retModel = new WeatherModel();
                if (dicData.has("display_location")) {
                    retModel.display_location = DisplayLocation.fromJson(JsonHelper.getJsonObject(dicData, "display_location"));

                }
                retModel.localTime = new LocalTime();
                // The cast assumes each element of "list" is a JSON object.
                dic = (JSONObject) dicArray.get(i);

                // Same first-element rule as the single parser: "main" is read only when "weather"
                // has at least one element.
                if (dic.has("weather")) {
                    wArray = JsonHelper.getJsonArray(dic, "weather");
                    if (wArray != null && wArray.length() > 0) {
                        wdic = wArray.getJSONObject(0);
                        wid = JsonHelper.getInt(wdic, "id");
                        wIcon = JsonHelper.getString(wdic, "icon");
                        retModel.icon = retModel.getweaIconDict().get(wIcon);
                        retModel.weather = JsonHelper.getString(wdic, "main");
                        retModel.weatherDes = retModel.getWeatherDesById(wid);
                        if (dic.has("main")) {
                            dm = JsonHelper.getJsonObject(dic, "main");
                            retModel.pressure_mb = JsonHelper.getFloat(dm, "pressure");
                            retModel.relative_humidity = JsonHelper.getFloat(dm, "humidity");
                            retModel.temp_c = JsonHelper.getFloat(dm, "temp");
                            retModel.temp_max = JsonHelper.getFloat(dm, "temp_max");
                            retModel.temp_min = JsonHelper.getFloat(dm, "temp_min");
                            retModel.temp_f = celsiusToFahrenheit(retModel.temp_c);
                        }
                    }
                }
                // Only "speed" is taken from the wind object here, so wind_degrees stays 0 for
                // hourly models.
                if (dic.has("wind")) {
                    windDic = JsonHelper.getJsonObject(dic, "wind");
                    if (windDic != null) {
                        retModel.wind_speed_mps = JsonHelper.getFloat(windDic, "speed");
                    } else retModel.wind_speed_mps = 0.0f;
                }
                // The timestamp is kept as the entry's text, with no parsing or reformatting.
                retModel.weatherTime=JsonHelper.getString(dic, "dt_txt");
                // Models are appended in array order, so index i of the result matches index i of
                // "list".
                hourWeatherModels.add(retModel);

                i++;
            }

            // A JSONException on any entry abandons the whole call and returns null, but entries
            // added before it stay in hourWeatherModels.
            return hourWeatherModels;
        }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parses a response whose "list" array holds daily entries into the static weekWeatherModels
     * list. It differs from the hourly parser in where it reads values: temperatures come from a
     * "temp" object, while pressure, humidity, wind direction and speed are read straight from
     * each entry.
     */
    public static List<WeatherModel> initWithJsonObjectForMoreWeek(JSONObject dicData) {
        JSONArray dicArray;

        // Replaced before the null check, as in the hourly parser, so a null input leaves an empty
        // list and returns null.
        weekWeatherModels = new ArrayList();


        try{
            if (dicData != null) {
                dicArray = JsonHelper.getJsonArray(dicData, "list");
            int i = 0;
            while (i < dicArray.length()) {
                JSONObject temdic;
                JSONArray wArray;
                JSONObject dic;
                String wIcon;
                int wid;

                WeatherModel retModel = new WeatherModel();
                if (dicData.has("display_location")) {
                    retModel.display_location = DisplayLocation.fromJson(JsonHelper.getJsonObject(dicData, "display_location"));
                }
                retModel.localTime = new LocalTime();
                dic = (JSONObject) dicArray.get(i);


                if (dic.has("weather")) {
                    wArray = JsonHelper.getJsonArray(dic, "weather");
                    // Only icon, weather and weatherDes come from the "weather" array here; the
                    // numeric values are read outside this branch, so they are filled even when
                    // "weather" is empty.
                    if (wArray != null && wArray.length() > 0) {
                        JSONObject wdic = wArray.getJSONObject(0);
                        wIcon = JsonHelper.getString(wdic, "icon");
                        wid = JsonHelper.getInt(wdic, "id");
                        retModel.icon = retModel.getweaIconDict().get(wIcon);
                        retModel.weather = JsonHelper.getString(wdic, "main");
                        retModel.weatherDes = retModel.getWeatherDesById(wid);
                    }
                }
                // The keys inside the "temp" object are "temp", "max" and "min", not the
                // "temp_max"/"temp_min" names used by the other parsers.
                if (dic.has("temp")) {
                    temdic = JsonHelper.getJsonObject(dic, "temp");
                    retModel.temp_c = JsonHelper.getFloat(temdic, "temp");
                    retModel.temp_max = JsonHelper.getFloat(temdic, "max");
                    retModel.temp_min = JsonHelper.getFloat(temdic, "min");
                }
                // Read from the entry itself rather than from a nested "main" or "wind" object.
                retModel.pressure_mb = JsonHelper.getFloat(dic, "pressure");
                retModel.relative_humidity = JsonHelper.getFloat(dic, "humidity");
                retModel.wind_degrees = JsonHelper.getFloat(dic, "deg");
                retModel.wind_speed_mps = JsonHelper.getFloat(dic, "speed");

                // The number is turned into its decimal string so that its digit count can be
                // checked.
                String strDt = JsonHelper.getLong(dic, "dt").longValue()+"";
                // pad the timestamp to 13 digits so it is read as milliseconds
                int dtLeng = 13-strDt.length();

                // Appends the missing zeros one at a time. A 10-digit value gets three zeros, the
                // same as multiplying by 1000; a value with 13 or more digits makes dtLeng zero or
                // negative, so nothing is appended.
                for (int j = 0;j < dtLeng;  j++) {
                    strDt = strDt + "0";
                }

                // A failure here is caught locally, so that entry keeps weatherTime null and is
                // still added to the list.
                try{
                    // The padded string is read back as epoch milliseconds for Date.
                    long times = Long.parseLong(strDt);
                    Date dat = new Date(times);

                    // Formatted with the shared static pattern, giving text such as year-month-day
                    // followed by 24-hour time.
                    retModel.weatherTime = dateFormat.format(dat);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Appended in array order, as in the hourly parser.
                weekWeatherModels.add(retModel);
                i++;
            }
            return weekWeatherModels;
        }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Fills the three description maps with matching ids, so each id has an English, a simplified
     * and a traditional entry. Several ids share one description in the Chinese maps, for example
     * every 3xx drizzle id.
     */
    private void initWeatherMap() {
        // Each instance gets its own new maps, so this runs again for every model the parsers
        // create.
        this.englishDict = new HashMap();
        this.chinaDict = new HashMap();
        this.chinaTWDict = new HashMap();
        // English descriptions, keyed by the same ids the parsers read from "id".
        this.englishDict.put(Integer.valueOf(200), "thunderstorm with light rain");
        this.englishDict.put(Integer.valueOf(201), "thunderstorm with rain");
        this.englishDict.put(Integer.valueOf(202), "thunderstorm with heavy rain");
        this.englishDict.put(Integer.valueOf(210), "light thunderstorm");
        this.englishDict.put(Integer.valueOf(211), "thunderstorm");
        this.englishDict.put(Integer.valueOf(212), "heavy thunderstorm");
        this.englishDict.put(Integer.valueOf(221), "ragged thunderstorm");
        this.englishDict.put(Integer.valueOf(230), "thunderstorm with light drizzle");
        this.englishDict.put(Integer.valueOf(231), "thunderstorm with drizzle");
        this.englishDict.put(Integer.valueOf(232), "thunderstorm with heavy drizzle");
        this.englishDict.put(Integer.valueOf(300), "light intensity drizzle");
        this.englishDict.put(Integer.valueOf(301), "drizzle");
        this.englishDict.put(Integer.valueOf(302), "heavy intensity drizzle");
        this.englishDict.put(Integer.valueOf(310), "light intensity drizzle rain");
        this.englishDict.put(Integer.valueOf(311), "drizzle rain");
        this.englishDict.put(Integer.valueOf(312), "heavy intensity drizzle rain");
        this.englishDict.put(Integer.valueOf(313), "shower rain and drizzle");
        this.englishDict.put(Integer.valueOf(314), "heavy shower rain and drizzle");
        this.englishDict.put(Integer.valueOf(321), "shower drizzle");
        this.englishDict.put(Integer.valueOf(500), "light rain");
        this.englishDict.put(Integer.valueOf(501), "moderate rain");
        this.englishDict.put(Integer.valueOf(502), "heavy intensity rain\t");
        this.englishDict.put(Integer.valueOf(503), "very heavy rain");
        this.englishDict.put(Integer.valueOf(504), "extreme rain\t");
        this.englishDict.put(Integer.valueOf(511), "freezing rain");
        this.englishDict.put(Integer.valueOf(520), "light intensity shower rain");
        this.englishDict.put(Integer.valueOf(521), "shower rain");
        this.englishDict.put(Integer.valueOf(522), "heavy intensity shower rain");
        this.englishDict.put(Integer.valueOf(531), "ragged shower rain");
        this.englishDict.put(Integer.valueOf(600), "light snow");
        this.englishDict.put(Integer.valueOf(601), "snow");
        this.englishDict.put(Integer.valueOf(602), "heavy snow");
        this.englishDict.put(Integer.valueOf(611), "sleet");
        this.englishDict.put(Integer.valueOf(612), "shower sleet");
        this.englishDict.put(Integer.valueOf(615), "light rain and snow");
        this.englishDict.put(Integer.valueOf(616), "rain and snow");
        this.englishDict.put(Integer.valueOf(620), "light shower snow");
        this.englishDict.put(Integer.valueOf(621), "shower snow");
        this.englishDict.put(Integer.valueOf(622), "heavy shower snow");
        this.englishDict.put(Integer.valueOf(701), "mist");
        this.englishDict.put(Integer.valueOf(711), "smoke");
        this.englishDict.put(Integer.valueOf(721), "haze");
        this.englishDict.put(Integer.valueOf(731), "sand, dust whirls");
        this.englishDict.put(Integer.valueOf(741), "fog");
        this.englishDict.put(Integer.valueOf(751), "sand");
        this.englishDict.put(Integer.valueOf(761), "dust");
        this.englishDict.put(Integer.valueOf(762), "volcanic");
        this.englishDict.put(Integer.valueOf(771), "squalls");
        this.englishDict.put(Integer.valueOf(781), "tornado");
        this.englishDict.put(Integer.valueOf(800), "clear sky");
        this.englishDict.put(Integer.valueOf(801), "few clouds");
        this.englishDict.put(Integer.valueOf(802), "scattered clouds");
        this.englishDict.put(Integer.valueOf(803), "broken clouds");
        this.englishDict.put(Integer.valueOf(804), "overcast clouds");
        this.englishDict.put(Integer.valueOf(900), "tornado");
        this.englishDict.put(Integer.valueOf(901), "tropical storm");
        this.englishDict.put(Integer.valueOf(902), "hurricane");
        this.englishDict.put(Integer.valueOf(903), "cold");
        this.englishDict.put(Integer.valueOf(904), "hot");
        this.englishDict.put(Integer.valueOf(905), "windy");
        this.englishDict.put(Integer.valueOf(906), "hail");
        this.englishDict.put(Integer.valueOf(951), "calm");
        this.englishDict.put(Integer.valueOf(952), "light breeze");
        this.englishDict.put(Integer.valueOf(953), "gentle breeze");
        this.englishDict.put(Integer.valueOf(954), "moderate breeze");
        this.englishDict.put(Integer.valueOf(955), "fresh breeze");
        this.englishDict.put(Integer.valueOf(956), "strong breeze");
        this.englishDict.put(Integer.valueOf(957), "high wind, near gale");
        this.englishDict.put(Integer.valueOf(958), "gale");
        this.englishDict.put(Integer.valueOf(959), "severe gale");
        this.englishDict.put(Integer.valueOf(960), "storm");
        this.englishDict.put(Integer.valueOf(961), "violent storm");
        this.englishDict.put(Integer.valueOf(962), "hurricane");
        // Simplified-script descriptions, used when TCommUtil.WTIsChinese returns true.
        this.chinaDict.put(Integer.valueOf(200), "雷雨");
        this.chinaDict.put(Integer.valueOf(201), "雷雨");
        this.chinaDict.put(Integer.valueOf(202), "雷阵雨");
        this.chinaDict.put(Integer.valueOf(210), "小雷雨");
        this.chinaDict.put(Integer.valueOf(211), "雷雨");
        this.chinaDict.put(Integer.valueOf(212), "大雷雨");
        this.chinaDict.put(Integer.valueOf(221), "雷雨");
        this.chinaDict.put(Integer.valueOf(230), "雷雨");
        this.chinaDict.put(Integer.valueOf(231), "雷雨");
        this.chinaDict.put(Integer.valueOf(232), "雷雨");
        this.chinaDict.put(Integer.valueOf(300), "细雨");
        this.chinaDict.put(Integer.valueOf(301), "细雨");
        this.chinaDict.put(Integer.valueOf(302), "细雨");
        this.chinaDict.put(Integer.valueOf(310), "细雨");
        this.chinaDict.put(Integer.valueOf(311), "细雨");
        this.chinaDict.put(Integer.valueOf(312), "细雨");
        this.chinaDict.put(Integer.valueOf(313), "细雨");
        this.chinaDict.put(Integer.valueOf(314), "细雨");
        this.chinaDict.put(Integer.valueOf(321), "细雨");
        this.chinaDict.put(Integer.valueOf(500), "小雨");
        this.chinaDict.put(Integer.valueOf(501), "中雨");
        this.chinaDict.put(Integer.valueOf(502), "大雨");
        this.chinaDict.put(Integer.valueOf(503), "暴雨");
        this.chinaDict.put(Integer.valueOf(504), "暴雨\t");
        this.chinaDict.put(Integer.valueOf(511), "冻雨");
        this.chinaDict.put(Integer.valueOf(520), "小阵雨");
        this.chinaDict.put(Integer.valueOf(521), "阵雨");
        this.chinaDict.put(Integer.valueOf(522), "大阵雨");
        this.chinaDict.put(Integer.valueOf(531), "阵雨");
        this.chinaDict.put(Integer.valueOf(600), "小雪");
        this.chinaDict.put(Integer.valueOf(601), "雪");
        this.chinaDict.put(Integer.valueOf(602), "大雪");
        this.chinaDict.put(Integer.valueOf(611), "雨夹雪");
        this.chinaDict.put(Integer.valueOf(612), "雨夹雪");
        this.chinaDict.put(Integer.valueOf(615), "雨夹雪");
        this.chinaDict.put(Integer.valueOf(616), "雨夹雪");
        this.chinaDict.put(Integer.valueOf(620), "雨夹雪");
        this.chinaDict.put(Integer.valueOf(621), "雨夹雪");
        this.chinaDict.put(Integer.valueOf(622), "暴雨夹雪");
        this.chinaDict.put(Integer.valueOf(701), "雾");
        this.chinaDict.put(Integer.valueOf(711), "烟");
        this.chinaDict.put(Integer.valueOf(721), "霾");
        this.chinaDict.put(Integer.valueOf(731), "沙旋风");
        this.chinaDict.put(Integer.valueOf(741), "雾");
        this.chinaDict.put(Integer.valueOf(751), "沙");
        this.chinaDict.put(Integer.valueOf(761), "尘");
        this.chinaDict.put(Integer.valueOf(762), "火山");
        this.chinaDict.put(Integer.valueOf(771), "狂风");
        this.chinaDict.put(Integer.valueOf(781), "龙卷风");
        this.chinaDict.put(Integer.valueOf(800), "晴");
        this.chinaDict.put(Integer.valueOf(801), "晴天少云");
        this.chinaDict.put(Integer.valueOf(802), "阴");
        this.chinaDict.put(Integer.valueOf(803), "阴");
        this.chinaDict.put(Integer.valueOf(804), "阴");
        this.chinaDict.put(Integer.valueOf(900), "龙卷风");
        this.chinaDict.put(Integer.valueOf(901), "热带风暴");
        this.chinaDict.put(Integer.valueOf(902), "飓风");
        this.chinaDict.put(Integer.valueOf(903), "冷");
        this.chinaDict.put(Integer.valueOf(904), "热");
        this.chinaDict.put(Integer.valueOf(905), "风");
        this.chinaDict.put(Integer.valueOf(906), "冰雹");
        this.chinaDict.put(Integer.valueOf(951), "calm");
        this.chinaDict.put(Integer.valueOf(952), "微风");
        this.chinaDict.put(Integer.valueOf(953), "微风");
        this.chinaDict.put(Integer.valueOf(954), "弱风");
        this.chinaDict.put(Integer.valueOf(955), "五级风");
        this.chinaDict.put(Integer.valueOf(956), "强风");
        this.chinaDict.put(Integer.valueOf(957), "强风");
        this.chinaDict.put(Integer.valueOf(958), "大风");
        this.chinaDict.put(Integer.valueOf(959), "大风");
        this.chinaDict.put(Integer.valueOf(960), "风暴");
        this.chinaDict.put(Integer.valueOf(961), "超大风暴");
        this.chinaDict.put(Integer.valueOf(962), "飓风");
        // Traditional-script descriptions, used when TCommUtil.WTIsTraditionalChinese returns true
        // and the simplified check does not.
        this.chinaTWDict.put(Integer.valueOf(200), "雷雨");
        this.chinaTWDict.put(Integer.valueOf(201), "雷雨");
        this.chinaTWDict.put(Integer.valueOf(202), "雷陣雨");
        this.chinaTWDict.put(Integer.valueOf(210), "小雷雨");
        this.chinaTWDict.put(Integer.valueOf(211), "雷雨");
        this.chinaTWDict.put(Integer.valueOf(212), "大雷雨");
        this.chinaTWDict.put(Integer.valueOf(221), "雷雨");
        this.chinaTWDict.put(Integer.valueOf(230), "雷雨");
        this.chinaTWDict.put(Integer.valueOf(231), "雷雨");
        this.chinaTWDict.put(Integer.valueOf(232), "雷雨");
        this.chinaTWDict.put(Integer.valueOf(300), "細雨");
        this.chinaTWDict.put(Integer.valueOf(301), "細雨");
        this.chinaTWDict.put(Integer.valueOf(302), "細雨");
        this.chinaTWDict.put(Integer.valueOf(310), "細雨");
        this.chinaTWDict.put(Integer.valueOf(311), "細雨");
        this.chinaTWDict.put(Integer.valueOf(312), "細雨");
        this.chinaTWDict.put(Integer.valueOf(313), "細雨");
        this.chinaTWDict.put(Integer.valueOf(314), "細雨");
        this.chinaTWDict.put(Integer.valueOf(321), "細雨");
        this.chinaTWDict.put(Integer.valueOf(500), "小雨");
        this.chinaTWDict.put(Integer.valueOf(501), "中雨");
        this.chinaTWDict.put(Integer.valueOf(502), "大雨");
        this.chinaTWDict.put(Integer.valueOf(503), "暴雨");
        this.chinaTWDict.put(Integer.valueOf(504), "暴雨\t");
        this.chinaTWDict.put(Integer.valueOf(511), "凍雨");
        this.chinaTWDict.put(Integer.valueOf(520), "小陣雨");
        this.chinaTWDict.put(Integer.valueOf(521), "陣雨");
        this.chinaTWDict.put(Integer.valueOf(522), "大陣雨");
        this.chinaTWDict.put(Integer.valueOf(531), "陣雨");
        this.chinaTWDict.put(Integer.valueOf(600), "小雪");
        this.chinaTWDict.put(Integer.valueOf(601), "雪");
        this.chinaTWDict.put(Integer.valueOf(602), "大雪");
        this.chinaTWDict.put(Integer.valueOf(611), "雨夾雪");
        this.chinaTWDict.put(Integer.valueOf(612), "雨夾雪");
        this.chinaTWDict.put(Integer.valueOf(615), "雨夾雪");
        this.chinaTWDict.put(Integer.valueOf(616), "雨夾雪");
        this.chinaTWDict.put(Integer.valueOf(620), "雨夾雪");
        this.chinaTWDict.put(Integer.valueOf(621), "雨夾雪");
        this.chinaTWDict.put(Integer.valueOf(622), "暴雨夾雪");
        this.chinaTWDict.put(Integer.valueOf(701), "霧");
        this.chinaTWDict.put(Integer.valueOf(711), "煙");
        this.chinaTWDict.put(Integer.valueOf(721), "霾");
        this.chinaTWDict.put(Integer.valueOf(731), "沙旋風");
        this.chinaTWDict.put(Integer.valueOf(741), "霧");
        this.chinaTWDict.put(Integer.valueOf(751), "沙");
        this.chinaTWDict.put(Integer.valueOf(761), "塵");
        this.chinaTWDict.put(Integer.valueOf(762), "火山");
        this.chinaTWDict.put(Integer.valueOf(771), "狂風");
        this.chinaTWDict.put(Integer.valueOf(781), "龍卷風");
        this.chinaTWDict.put(Integer.valueOf(800), "晴");
        this.chinaTWDict.put(Integer.valueOf(801), "晴天少雲");
        this.chinaTWDict.put(Integer.valueOf(802), "陰");
        this.chinaTWDict.put(Integer.valueOf(803), "陰");
        this.chinaTWDict.put(Integer.valueOf(804), "陰");
        this.chinaTWDict.put(Integer.valueOf(900), "龍卷風");
        this.chinaTWDict.put(Integer.valueOf(901), "熱帶風暴");
        this.chinaTWDict.put(Integer.valueOf(902), "颶風");
        this.chinaTWDict.put(Integer.valueOf(903), "冷");
        this.chinaTWDict.put(Integer.valueOf(904), "熱");
        this.chinaTWDict.put(Integer.valueOf(905), "風");
        this.chinaTWDict.put(Integer.valueOf(906), "冰雹");
        this.chinaTWDict.put(Integer.valueOf(951), "calm");
        this.chinaTWDict.put(Integer.valueOf(952), "微風");
        this.chinaTWDict.put(Integer.valueOf(953), "微風");
        this.chinaTWDict.put(Integer.valueOf(954), "弱風");
        this.chinaTWDict.put(Integer.valueOf(955), "五級風");
        this.chinaTWDict.put(Integer.valueOf(956), "強風");
        this.chinaTWDict.put(Integer.valueOf(957), "強風");
        this.chinaTWDict.put(Integer.valueOf(958), "大風");
        this.chinaTWDict.put(Integer.valueOf(959), "大風");
        this.chinaTWDict.put(Integer.valueOf(960), "風暴");
        this.chinaTWDict.put(Integer.valueOf(961), "超大風暴");
        this.chinaTWDict.put(Integer.valueOf(962), "颶風");
    }

    /**
     * Picks one map by language and looks up the id. The simplified check comes first, so the
     * traditional map is consulted only when it fails, and English is used when both fail. Every
     * branch returns "N/A" for a missing map or an unknown id; for example 800 gives "clear sky"
     * in English, while an id such as 999, which is not in any map, gives "N/A".
     */
    private String getWeatherDesById(int wid) {
        if (TCommUtil.WTIsChinese()) {
            // containsKey is tested before get, so the "N/A" fallback replaces the null that get
            // would return for an unknown id.
            if (this.chinaDict == null || !this.chinaDict.containsKey(Integer.valueOf(wid))) {
                return "N/A";
            }
            return this.chinaDict.get(Integer.valueOf(wid));
        } else if (TCommUtil.WTIsTraditionalChinese()) {
            if (this.chinaTWDict == null || !this.chinaTWDict.containsKey(Integer.valueOf(wid))) {
                return "N/A";
            }
            return this.chinaTWDict.get(Integer.valueOf(wid));
        } else if (this.englishDict == null || !this.englishDict.containsKey(Integer.valueOf(wid))) {
            return "N/A";
        } else {
            return this.englishDict.get(Integer.valueOf(wid));
        }
    }

    /**
     * Returns the icon-code-to-name map, building it on the first call and returning the same map
     * afterwards. Codes ending in "d" and "n" form day/night pairs; some pairs map to separate
     * "nt_" names, while others such as "09d"/"09n" share one name.
     */
    public Map<String, String> getweaIconDict() {
        if (this.weaIconDict == null) {
            // The initial capacity only sizes the table; 18 entries are put in.
            this.weaIconDict = new HashMap(50);
            this.weaIconDict.put("01d", "clear");
            this.weaIconDict.put("01n", "nt_clear");
            this.weaIconDict.put("02d", "partlysunny");
            this.weaIconDict.put("02n", "nt_partlysunny");
            this.weaIconDict.put("03d", "cloudy");
            this.weaIconDict.put("03n", "nt_cloudy");
            this.weaIconDict.put("04d", "mostlycloudy");
            this.weaIconDict.put("04n", "nt_mostlycloudy");
            this.weaIconDict.put("09d", "rain");
            this.weaIconDict.put("09n", "rain");
            this.weaIconDict.put("10d", "rain");
            this.weaIconDict.put("10n", "rain");
            this.weaIconDict.put("11d", "tstorms");
            this.weaIconDict.put("11n", "nt_tstorms");
            this.weaIconDict.put("13d", "snow");
            this.weaIconDict.put("13n", "snow");
            this.weaIconDict.put("50d", "fog");
            this.weaIconDict.put("50n", "nt_fog");
        }
        // The map is returned directly, so changes made by a caller show up in later icon lookups
        // on this instance.
        return this.weaIconDict;
    }

}
