// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which starts its kits. The Crashlytics
// stand-in needs no start, so with() only returns; it never throws.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Crashlytics kit) {
    }
}
