// Stand-in for the third-party SDK agent com.thirdsdk.agent.core.SdkAgent that SplashActivity
// attaches to. It does nothing and never throws.
package com.thirdsdk.agent.core;

import android.app.Activity;

public final class SdkAgent {
    private SdkAgent() {
    }

    public static void attach(Activity activity) {
    }
}
