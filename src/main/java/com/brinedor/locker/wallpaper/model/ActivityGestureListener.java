/*
 * Turns a fling into a back press on the given activity. onFling consumes the fling, returning
 * true, only when it pressed back.
 */
package com.brinedor.locker.wallpaper.model;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The gesture listener of BaseGestureActivity: a quick swipe to the right, mostly horizontal,
 * goes back like the back button.
 */
public class ActivityGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final int MIN_DISTANCE = 120;
    private static final int MIN_VELOCITY = 200;

    private final Activity activity;

    public ActivityGestureListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Without the starting event no distance can be measured, so the fling is left unconsumed.
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // dx must be positive, so leftward swipes never go back. For example, dx 150, dy -40 and
        // velocityX 500 pass, while dx 150 and dy 160 fail as mostly vertical.
        if (dx > MIN_DISTANCE && Math.abs(dx) > Math.abs(dy) && velocityX > MIN_VELOCITY) {
            activity.onBackPressed();
            return true;
        }
        return false;
    }
}
