package com.brinedor.locker.applock.view;

import android.content.Context;

import com.duapps.ad.e;
import com.facebook.ads.NativeAd;
import com.brinedor.locker.ads.AdManager;
import com.brinedor.locker.views.Ad2VPMainView;

/**
 * Twin of Ad2VPMainView for the app-lock screens, fed by AdManager: up to two native ads in a
 * pager, each ad type accepted once per instance.
 */
public class Ad2WithViewpagerView extends Ad2VPMainView {

    public Ad2WithViewpagerView(Context context) {
        super(context);
    }

    @Override
    public void requestAds() {
        AdManager.getInstance().requestAds(getContext());
    }

    @Override
    protected String fbTag() { return "LockViewAd_FB"; }
    @Override
    protected String duTag() { return "LockViewAd_BDU"; }
    @Override
    protected NativeAd fbAd() { return AdManager.getInstance().getLockAd(); }
    @Override
    protected e duAd() { return AdManager.getInstance().getBaiduAd(); }
    @Override
    protected String readyTag() { return "Ad2WithViewpagerView"; }
    @Override
    protected String adTypeEvent() { return "LockWallAdType"; }
}
