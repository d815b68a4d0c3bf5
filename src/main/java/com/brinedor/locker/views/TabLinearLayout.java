package com.brinedor.locker.views;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row of tabs inside WallpaperTabScrollView, laid out left to right.
 */
public class TabLinearLayout extends LinearLayout {

    public TabLinearLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
