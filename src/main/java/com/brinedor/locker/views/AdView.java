package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The ad frame of the lock screen. ThemeBaseView keeps it visible while it hides the theme's
 * widgets, and holds at most one, found by its tag "AdView".
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
        setTag("AdView");
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTag("AdView");
    }
}
