package com.brinedor.model;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * The device's local time when a weather report was read: the moment and the time zone.
 */
public class LocalTime implements Serializable {

    private static final long serialVersionUID = 1L;

    public long epochMillis;
    public String timeZoneId;

    public LocalTime() {
        epochMillis = System.currentTimeMillis();
        timeZoneId = TimeZone.getDefault().getID();
    }
}
