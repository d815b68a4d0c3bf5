package com.brinedor.locker.Utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Builds the simple view animations the screens start.
 */
public class AnimUtils {

    /**
     * Turns from fromDegrees to toDegrees around a pivot given as a fraction of the view's size.
     */
    public static RotateAnimation createRotateAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY,
                                                        long duration, boolean fillAfter, int repeatCount) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        animation.setRepeatCount(repeatCount);
        return animation;
    }

    /**
     * Moves by the given pixel deltas; with repeat it starts over until it is cleared.
     */
    public static TranslateAnimation makeTranslateAnimation(float fromX, float toX, float fromY, float toY,
                                                            long duration, boolean repeat) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        if (repeat) {
            animation.setRepeatCount(Animation.INFINITE);
        }
        return animation;
    }

    /**
     * One full turn about the view's centre per duration; with repeat it keeps turning until it is
     * cleared.
     */
    public static Animation makeRotateAnimation(long duration, boolean repeat) {
        return createRotateAnimation(0f, 359f, .5f, .5f, duration, false, repeat ? Animation.INFINITE : 0);
    }
}
