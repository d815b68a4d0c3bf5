// Stand-in for Fabric's Crashlytics kit (com.crashlytics.android.Crashlytics). Nothing is sent
// anywhere: each reported exception is kept, in order, in the list loggedExceptions.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Crashlytics {

    public static final List<Throwable> loggedExceptions = Collections.synchronizedList(new ArrayList<Throwable>());

    public static void logException(Throwable throwable) {
        loggedExceptions.add(throwable);
    }
}
