/*
 * Int codes 1 through 5 that pick the weather value shown; they are plain constants, so other ints
 * are not rejected here.
 */
package com.brinedor.locker.theme.views.model;

/**
 * 显示样式：显示的值，图标，描述，气温，湿度等
 *
 */
public class WeatherDisplayType {
    public static final int WEATHER_ICON       = 1;
    public static final int WEATHER_TEXT       = 2;
    public static final int WEATHER_TEMP       = 3;
    public static final int WEATHER_HUM        = 4;
    public static final int WEATHER_WIND       = 5;
}
