/*
 * An ImageView with two helpers: one sets its image, one plays a tap animation.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * A home-screen tile's round icon: setNumBackground gives it its picture, animatePress plays the
 * short shrink-and-return of a tap.
 */
public class CustomButtonView extends ImageView {

    public CustomButtonView(Context context) {
        super(context);
    }

    public CustomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumBackground(int resId) {
        setImageResource(resId);
    }

    public void animatePress() {
        // Scales to 85% about the centre in 100 ms and, through one reversed repeat, back to full
        // size, 200 ms in all.
        ScaleAnimation press = new ScaleAnimation(1f, 0.85f, 1f, 0.85f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        press.setDuration(100);
        press.setRepeatCount(1);
        press.setRepeatMode(Animation.REVERSE);
        startAnimation(press);
    }
}
