/*
 * Draws two dots in a row at the bottom centre of this frame and highlights one to mark the
 * current page. The constructor builds the dots once. setCurrentItem moves the highlight by
 * deselecting the current dot and selecting the requested one.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.lockeryqnn.R;

public class ViewPageIndicator extends FrameLayout {
    private LinearLayout container = null;
    /**
     * The length of two is also used by the loop in initDots and by the bound check in
     * setCurrentItem.
     */
    private ImageView[] dots = new ImageView[2];
    private int currentIndex = 0;

    public ViewPageIndicator(Context context) {
        super(context);
        initDots(context);
    }

    private void initDots(Context context) {
        if (container == null) {

            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);

            LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);
            addView(container, layoutParams2);

            for (int i = 0; i < 2; i++) {
                ImageView_Color dotImageView = new ImageView_Color(context);
                dotImageView.setBackgroundResource(R.drawable.dot2);
                // ImageView_Color tints the existing background, so the background must be set
                // before setSelected. The colours are set first so that the initial unselected
                // state uses 0x7AFFFFFF.
                dotImageView.setColors(0x7AFFFFFF, Color.WHITE);
                dotImageView.setSelected(false);

                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        TCommUtil.dip2px(context, 10), TCommUtil.dip2px(context, 10),
                        Gravity.CENTER_VERTICAL);

                final int space = TCommUtil.dip2px(context, 5);
                params1.setMargins(space, space, space, space);
                container.addView(dotImageView, params1);
                dots[i] = dotImageView;
            }
            setCurrentItem(0);
        }
    }

    /**
     * Starting from index 0, setCurrentItem(1) deselects dot 0 and selects dot 1. A later
     * setCurrentItem(2) deselects dot 1, selects nothing and leaves currentIndex at 1. A negative
     * index throws after the deselect, and the exception is caught.
     */
    public void setCurrentItem(int i) {
        try {
            dots[currentIndex].setSelected(false);
            if (i < dots.length) {
                dots[i].setSelected(true);
                currentIndex = i;
            }
        } catch (Throwable e) {

        }
    }

}
