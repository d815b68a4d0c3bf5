/*
 * Wraps another drawable and passes bounds, size, alpha, colour filter and drawing to it.
 * onStateChange watches the view state for state_pressed and sets the wrapped drawable's alpha to
 * 128 while pressed and 255 otherwise.
 */
package com.brinedor.locker.obrora;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A button background that draws the given drawable, dimmed to half while the button is pressed.
 */
public class PreviewDrawable extends Drawable {

    private Drawable drawable;
    private boolean pressed;

    public PreviewDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public boolean isStateful() {
        // This must report true, or the view never passes its states and the dimming never
        // happens.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean nowPressed = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                nowPressed = true;
            }
        }
        // Returns true only when the pressed status changes, so a redraw happens only then.
        if (nowPressed != pressed) {
            pressed = nowPressed;
            drawable.setAlpha(pressed ? 128 : 255);
            invalidateSelf();
            return true;
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        // An alpha set here is replaced at the next change of pressed state.
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
