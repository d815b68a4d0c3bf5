package com.brinedor.adbuttonlib.model;

import android.content.Context;
import android.util.SparseArray;

import com.brinedor.adbuttonlib.TAdButtonGroup;
import com.brinedor.adbuttonlib.l;

/**
 * The ad strategy: the ad of each button slot and the info of the wall ad. No strategy server is
 * known, so nothing ever arrives: the wall info stays empty and every button stays without an ad.
 */
public class FotoAdStrategy {
    private static final SparseArray<l> buttonAds = new SparseArray<l>();
    private static String madWallInfo = null;
    private static boolean loadedOnStart = false;

    public static String getMadWallInfo() {
        return madWallInfo;
    }

    public static l getButtonAd(int slot) {
        return buttonAds.get(slot);
    }

    /**
     * Loads the strategy once per start, after all buttons are registered, and hands it to the
     * buttons of the group.
     */
    public static void loadStrategyOnceOnStartRemoved(Context context) {
        if (loadedOnStart) {
            return;
        }
        loadedOnStart = true;
        TAdButtonGroup.a(context).e();
    }
}
