// Stand-in for the attributes of a custom event sent with Fabric Answers, as its caller
// (EventLogger) names it: a map of attribute names to values.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventAttributes {
    public final Map<String, String> values = new LinkedHashMap<String, String>();

    public EventAttributes put(String key, String value) {
        values.put(key, value);
        return this;
    }
}
