// Stand-in for the DU Ad Platform SDK's native ad (DuNativeAd), under the scrambled names its
// callers use. No ad network is reached: c() (load) always reports "no ad" through the listener's
// a(e, a_2); a() (is loaded) stays false and the ad's texts d(), e(), g() and image f() are null.
package com.duapps.ad;

import android.content.Context;
import android.view.View;

public class e {
    private final Context context;
    private final int placementId;
    private c_2 listener;

    public e(Context context, int placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return false;
    }

    /** Sets the listener. */
    public void a(c_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void c() {
        if (listener != null) {
            listener.a(this, a_2.NO_FILL);
        }
    }

    /** Registers the view that shows the ad. */
    public void a(View view) {
    }

    /** Unregisters the view. */
    public void b() {
    }

    /** Title. */
    public String d() {
        return null;
    }

    /** Short description. */
    public String e() {
        return null;
    }

    /** Image URL. */
    public String f() {
        return null;
    }

    /** Call-to-action text. */
    public String g() {
        return null;
    }
}
