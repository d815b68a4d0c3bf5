/*
 * Abstract frame layout that only holds shared ad state: a style id, an ad bridge, loaded and
 * shown flags, and the host activity, all public and unset here.
 */
package com.brinedor.adbuttonlib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class FotoNativeIcon extends FrameLayout{

    public int styleRes;


    /**
     * Null until a subclass assigns it; FotoNativeIconImpl does so in both of its constructors.
     */
    public NativeAdBridge adBridge = null;

    public boolean adLoaded = false;
    public boolean adShown = false;

    public Activity hostActivity = null;

    public FotoNativeIcon(Context context) {
        super(context);
    }

    public FotoNativeIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
