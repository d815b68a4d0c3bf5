/*
 * Plain int constants 1, 2 and 3 for the place level shown; nothing in this class checks other
 * values.
 */
package com.brinedor.locker.theme.views.model;

/**
 * 显示样式：显示国家、城市、城区
 *
 */
public class LocationDisplayType {
    public static final int LOCATION_COUNTRY    = 1;
    public static final int LOCATION_CITY       = 2;
    public static final int LOCATION_DISTRICT   = 3;
}
