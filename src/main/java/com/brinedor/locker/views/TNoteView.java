/*
 * A TextView with no behaviour of its own: init() is empty, so both constructors leave a plain
 * TextView.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TNoteView extends TextView {

    public TNoteView(Context context) {
        super(context);
        init();
    }

    public TNoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

}
