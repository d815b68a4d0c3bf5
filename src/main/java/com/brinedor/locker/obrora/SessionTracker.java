package com.brinedor.locker.obrora;

import com.brinedor.locker.LockerApplication;
import com.flurry.android.FlurryAgent;

/**
 * The analytics session of the photo screens: it runs, on the application context, while at least
 * one of them is visible (startSession in onStart, endSession in onStop).
 */
public class SessionTracker {

    private static int openScreens = 0;

    public static void startSession() {
        if (openScreens++ == 0) {
            FlurryAgent.onStartSession(LockerApplication.getAppContext(), "YOUR_FLURRY_API_KEY");
        }
    }

    public static void endSession() {
        if (openScreens > 0 && --openScreens == 0) {
            FlurryAgent.onEndSession(LockerApplication.getAppContext());
        }
    }
}
