/*
 * Changes its text with a two-stage turn around the Y axis. The flip-out turns from 0 to 90
 * degrees while fading to transparent. When it ends, its listener sets pendingText and starts the
 * flip-in, which turns from 270 to 360 degrees while fading back to opaque. The text therefore
 * changes while the view is edge-on and fully transparent. setTextWithFlip only stores the text
 * and starts the first stage.
 */
package com.brinedor.locker.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;

@SuppressLint("NewApi")
public class TFlipTextView extends TFTextView {

    /**
     * Milliseconds for each stage, so a full flip takes 600 ms.
     */
    private final int duration = 300;
    private ValueAnimator flipOutAnimator;
    private ValueAnimator flipInAnimator;
    /**
     * Text applied when the flip-out ends; never null, because setTextWithFlip maps null and empty
     * input to an empty string.
     */
    private String pendingText = "";

    public TFlipTextView(Context context) {
        super(context);
        init();
    }

    public TFlipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TFlipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        flipOutAnimator = ValueAnimator.ofFloat(0, 90);
        // 270 is edge-on like 90, and 360 looks the same as 0, so the view comes to rest facing
        // forward.
        flipInAnimator = ValueAnimator.ofFloat(270, 360);

        flipOutAnimator.setDuration(duration);
        flipInAnimator.setDuration(duration);

        flipOutAnimator.setInterpolator(new AccelerateInterpolator());
        flipInAnimator.setInterpolator(new AccelerateInterpolator());

        flipOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setText(pendingText);
                flipInAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        flipOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Alpha follows the same accelerated fraction as the angle: at fraction 0.5, alpha
                // is 0.5 and the rotation is 45 degrees.
                setAlpha(1f - animation.getAnimatedFraction());
                setRotationY((float) animation.getAnimatedValue());
            }
        });

        flipInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha(animation.getAnimatedFraction());
                setRotationY((float) animation.getAnimatedValue());
            }
        });
    }

    public void setTextWithFlip(String newText, boolean animated) {
        // With animated false the text is set at once and neither animator starts.
        pendingText = TextUtils.isEmpty(newText) ? "" : newText;
        if (animated) {
            flipOutAnimator.start();
        } else {
            setText(pendingText);
        }
    }
}
