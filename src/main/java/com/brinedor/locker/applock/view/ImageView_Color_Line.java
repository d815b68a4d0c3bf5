/*
 * Swaps its background between the focused and unfocused slider drawables as its selected state
 * changes.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brinedor.lockeryqnn.R;

public class ImageView_Color_Line extends ImageView {
    int selectedColor = 0xff007aff, normalColor = 0xffffffff;

    public ImageView_Color_Line(Context context) {
        super(context);
    }

    public ImageView_Color_Line(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSelected(boolean selected) {
        // The superclass records the state first. The background is then replaced on every call,
        // even when the state is unchanged.
        super.setSelected(selected);
        try {
            if (selected) {
                this.setBackgroundResource(R.drawable.main_bottom_slider_focused);
            } else {
                this.setBackgroundResource(R.drawable.main_bottom_slider_unfocused);
            }
        } catch (Exception e) {
        }
    }
}
