/*
 * Forwards analytics events to Crashlytics Answers and swallows any Throwable, so a logging
 * failure never reaches the caller.
 */
package com.brinedor.locker.ads;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.EventAttributes;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {


    public static void logEvent2(String name) {
        try {
            Answers.getInstance().logEvent(name);
        } catch (Throwable ignored) {

        }
    }

    /**
     * Null or empty maps are skipped; otherwise each entry is copied into EventAttributes and
     * logged in one call.
     */
    public static void logEventWithAttributes(String name, Map<String, String> map) {
        try {
            if (map == null || map.size() == 0) {
                return;
            }

            EventAttributes attributes = new EventAttributes();

            for (Map.Entry<String, String> entry : map.entrySet()) {
                attributes.put(entry.getKey(), entry.getValue().toString());
            }
            Answers.getInstance().logEvent(name, attributes);
        } catch (Throwable ignored) {

        }
    }


}
