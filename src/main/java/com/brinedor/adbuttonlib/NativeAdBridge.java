package com.brinedor.adbuttonlib;

import android.view.View;

/**
 * What an icon view needs from the native ad behind it: its title and icon, and the views it
 * registers for clicks.
 */
public interface NativeAdBridge {
    void setBackgroundView(View bgView);

    void registerAdView(View containerView);

    String getAdTitle();

    String getAdIconUrl();
}
