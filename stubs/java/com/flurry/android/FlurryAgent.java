// Stand-in for the Flurry Analytics SDK's com.flurry.android.FlurryAgent. Nothing is sent anywhere:
// each logged event is kept, in order, in the list loggedEvents (its name, and its parameters if
// any), where a test can read what arrived.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final List<Event> loggedEvents = Collections.synchronizedList(new ArrayList<Event>());

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String name) {
        loggedEvents.add(new Event(name, null));
    }

    public static void logEvent(String name, Map<String, String> params) {
        loggedEvents.add(new Event(name, params == null ? null : new HashMap<String, String>(params)));
    }
}
