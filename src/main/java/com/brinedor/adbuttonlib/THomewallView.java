package com.brinedor.adbuttonlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The wall-ad frame of the main screen (position 1) and of the app-lock screens (position 2): it
 * holds either the two-ad pager those screens build or the local house ad.
 */
public class THomewallView extends FrameLayout {

    private int adPosition;

    public THomewallView(Context context) {
        super(context);
    }

    public THomewallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdPosition(int position) {
        adPosition = position;
    }

    public void clearAdViews() {
        removeAllViews();
    }

    /** Adds an ad view, taking it out of any frame that held it before. */
    public void addAdView(View adView) {
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        addView(adView);
    }

    /** Shows the given ad view in place of whatever the frame held. */
    public void showAd2View(View adView) {
        clearAdViews();
        addAdView(adView);
    }

    /** Shows the local house ad: a picture of an advertised app that is not installed. */
    public void showLocalAd() {
        showAd2View(new HomeWallAdView(getContext()));
    }

    /**
     * The strategy's wall ad for this position has come back. No strategy server is known, so
     * there is no wall ad to show: the local house ad takes its place.
     */
    public void onAdInReterund(boolean returned) {
        if (returned) {
            showLocalAd();
        }
    }
}
