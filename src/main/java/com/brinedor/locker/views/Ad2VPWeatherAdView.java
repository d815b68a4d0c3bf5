package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;

import com.duapps.ad.e;
import com.facebook.ads.NativeAd;
import com.brinedor.locker.ads.WeatherAdManager;

/**
 * Twin of Ad2VPMainView for the weather panel, fed by WeatherAdManager: up to two native ads in a
 * pager, each ad type accepted once per instance. It is placed in the panel's layout.
 */
public class Ad2VPWeatherAdView extends Ad2VPMainView {

    public Ad2VPWeatherAdView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void loadAds() {
        WeatherAdManager.getInstance().init(getContext());
    }

    @Override
    protected String fbTag() { return "WeatherWallAd_FB"; }
    @Override
    protected String duTag() { return "WeatherWallAd_BDU"; }
    @Override
    protected NativeAd fbAd() { return WeatherAdManager.getInstance().getFbAd(); }
    @Override
    protected e duAd() { return WeatherAdManager.getInstance().getDuAd(); }
    @Override
    protected String readyTag() { return "Ad2VPWeatherAdView"; }
    @Override
    protected String adTypeEvent() { return "WeatherWallAdType"; }
}
