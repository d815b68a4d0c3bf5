package com.brinedor.locker.wallpaper.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The lock screen's wallpaper card pager: while a card is dragged it tilts and shrinks with the
 * distance from the centre, springing back upright when it settles.
 */
public class JellyViewPager extends ViewPager {

    public JellyViewPager(Context context) {
        this(context, null);
    }

    public JellyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is -1..1 for the pages on screen, 0 for the centred one.
                float offset = Math.max(-1f, Math.min(1f, position));
                page.setRotation(offset * 10f);
                float scale = 1f - Math.abs(offset) * 0.15f;
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }
}
