/*
 * Counts app launches per calendar day, using two stored preferences: the last recorded date and
 * that day's running count. When the date changes, the finished day's count is sent to analytics
 * and the counter restarts.
 */
package com.brinedor.locker.applock;

import com.brinedor.locker.LockerAnalytics;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DayCounter {

    private static DayCounter instance = null;

    public static DayCounter getInstance() {
        if (instance == null) {
            synchronized (DayCounter.class) {
                if (instance == null) {
                    instance = new DayCounter();
                }
            }
        }
        return instance;
    }

    /**
     * Copies of the stored values; recordLaunch reloads them from preferences on every call.
     */
    private int launchCount = 0;
    private String lastDate = "";

    // Counts launches per day; on a new day the previous day's count is reported and the counter restarts.
    public void recordLaunch() {
        try {
            lastDate = PrefsHelper.getString2(AppConstants.recordDate, "");
            launchCount = PrefsHelper.getInt2(AppConstants.dayOpenCount, 0);

            String today = currentDateString();
            // On a new day, or on first run when no date is stored yet, the stored pair is
            // reported and today is saved with count 1 to include this launch. For example, a
            // stored count of 3 from an earlier day logs 3 and restarts at 1.
            if (!today.equals(lastDate)) {
                LockerAnalytics.logDayOpenCount(lastDate, launchCount);
                PrefsHelper.putString(AppConstants.recordDate, today);
                PrefsHelper.putInt(AppConstants.dayOpenCount, 1);
            } else {
                launchCount++;
                PrefsHelper.putInt(AppConstants.dayOpenCount, launchCount);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Formats the current time as year-month-day in the default time zone, so the day rolls over
     * at local midnight; returns an empty string if formatting throws.
     */
    private String currentDateString() {
        String rv = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            long currentTimeMillis = System.currentTimeMillis();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(currentTimeMillis);
            rv = sdf.format(c.getTime());
        } catch (Exception e) {
        }
        return rv;
    }

}
