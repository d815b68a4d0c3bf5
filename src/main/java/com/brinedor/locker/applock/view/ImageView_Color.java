/*
 * Tints its background with one of two colours according to its selected state. It mutates the
 * background first, so other views sharing the same drawable are not tinted.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageView_Color extends ImageView {
    int selectedColor = 0xff007aff, normalColor = 0xffffffff;

    public ImageView_Color(Context context) {
        super(context);
    }

    public ImageView_Color(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the colours. They take effect at the next setSelected call, so call this before
     * setSelected.
     */
    public void setColors(int colorNormal, int colorSelected) {
        normalColor = colorNormal;
        selectedColor = colorSelected;
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        try {
            if (selected) {
                // A missing background throws here and the exception is caught, so no tint is
                // applied.
                getBackground().mutate().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
            } else {
                getBackground().mutate().setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {

        }
    }
}
