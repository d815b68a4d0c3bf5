/*
 * Draws two thin line markers at the bottom centre of this frame and highlights one to mark the
 * current page. It works like the dot indicator, but uses ImageView_Color_Line views that switch
 * drawables instead of tinting.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.comlib.TCommUtil;

public class ViewPageIndicatorForLine extends FrameLayout {
    private LinearLayout container = null;
    private ImageView[] lines = new ImageView[2];
    private int currentIndex = 0;

    public ViewPageIndicatorForLine(Context context) {
        super(context);
        initLines(context);
    }

    private void initLines(Context context) {
        if (container == null) {
            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);


            LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);
            addView(container, layoutParams2);

            for (int i = 0; i < 2; i++) {
                ImageView_Color_Line lineImageView = new ImageView_Color_Line(context);
                // No background is set first, because ImageView_Color_Line sets its unfocused
                // drawable on setSelected(false).
                lineImageView.setSelected(false);

                // Each line is 30 by 2 dp with 5 dp margins on every side, all converted to pixels
                // by TCommUtil.dip2px.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        TCommUtil.dip2px(context, 30), TCommUtil.dip2px(context, 2),
                        Gravity.CENTER_VERTICAL);

                final int space = TCommUtil.dip2px(context, 5);
                params1.setMargins(space, space, space, space);
                container.addView(lineImageView, params1);
                lines[i] = lineImageView;
            }
            // currentIndex starts at 0, so this call deselects and then reselects the first line,
            // leaving it highlighted.
            setCurrentItem(0);
        }
    }

    /**
     * An index of 2 or more deselects the current line, selects none and leaves currentIndex
     * unchanged.
     */
    public void setCurrentItem(int i) {
        try {
            lines[currentIndex].setSelected(false);
            if (i < lines.length) {
                lines[i].setSelected(true);
                currentIndex = i;
            }
        } catch (Throwable e) {

        }
    }
}
