/*
 * TextView subclass whose three constructors each call init, which is empty, so it behaves as a
 * plain TextView.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TFTextView extends TextView {

    public TFTextView(Context context) {
        super(context);
        init();
    }

    public TFTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TFTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
    }

}
