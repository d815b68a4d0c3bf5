// Stand-in for the Facebook SDK's com.facebook.FacebookSdk, called by its scrambled name a(Context)
// (sdkInitialize). Nothing is initialised here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void a(Context context) {
    }
}
