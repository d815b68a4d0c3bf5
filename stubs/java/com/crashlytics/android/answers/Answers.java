// Stand-in for Fabric Answers (com.crashlytics.android.answers.Answers), with the logEvent calls
// its caller (EventLogger) makes. Nothing is sent anywhere: each event is kept, in order, in the
// list loggedEvents (its name, and its attributes if any), where a test can read what arrived.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Answers {

    public static final class Event {
        public final String name;
        public final Map<String, String> attributes;

        Event(String name, Map<String, String> attributes) {
            this.name = name;
            this.attributes = attributes;
        }
    }

    private static final Answers instance = new Answers();

    public final List<Event> loggedEvents = Collections.synchronizedList(new ArrayList<Event>());

    public static Answers getInstance() {
        return instance;
    }

    public void logEvent(String name) {
        loggedEvents.add(new Event(name, null));
    }

    public void logEvent(String name, EventAttributes attributes) {
        loggedEvents.add(new Event(name, attributes.values));
    }
}
