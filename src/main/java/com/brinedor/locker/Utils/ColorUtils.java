package com.brinedor.locker.Utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * A colour from 0-255 channels and an alpha from 0 to 1; e.g. alpha 0.6 gives 153.
     */
    public static int makeColor(int red, int green, int blue, float alpha) {
        return Color.argb(Math.round(alpha * 255), red, green, blue);
    }
}
