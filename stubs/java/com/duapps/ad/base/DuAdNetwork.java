// Stand-in for the DU Ad Platform SDK's com.duapps.ad.base.DuAdNetwork, whose init(Context, String)
// its caller names a(Context, String). Nothing is initialised here.
package com.duapps.ad.base;

import android.content.Context;

public final class DuAdNetwork {
    private DuAdNetwork() {
    }

    public static void a(Context context, String placementConfig) {
    }
}
