/*
 * Shows a Facebook Audience Network native ad inside the view_theme_ad layout, reusing an ad held
 * by the WallpaperListAdManager singleton. loadAd takes the cache window from the lock
 * configuration. It binds the manager's ad only when that ad is still within the window, is loaded
 * and is not marked failed, and otherwise asks the manager to load ads. bindAd fills the cached
 * title, body, image and button views and registers the content container for interaction.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.ads.WallpaperListAdManager;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;
import com.brinedor.lockeryqnn.R;

public class WallpaperAdView extends FrameLayout {

    RelativeLayout linAdContent;

    TextView nativeAdTitle;

    TextView nativeAdBody;

    ImageView nativeAdImg;

    Button nativeAdCallToAction;

    public WallpaperAdView(Context context) {
        super(context);
        initViews();
    }

    public WallpaperAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 初始化view
     */
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_theme_ad, this, true);

        linAdContent = (RelativeLayout) findViewById(R.id.lin_ad_content);

        nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
        nativeAdBody = (TextView) findViewById(R.id.native_ad_body);
        nativeAdImg = (ImageView) findViewById(R.id.native_ad_img);
        nativeAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);
    }

    public void bindAd(NativeAd nativeAd) {
        try {
            nativeAdImg.setImageBitmap(null);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            nativeAdTitle.setText(nativeAd.getAdTitle());
            nativeAdBody.setText(nativeAd.getAdBody());
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), nativeAdImg);
            // Registering the whole container hands click handling to the ad SDK, so the container
            // and its children take part in the ad's interactions.
            nativeAd.registerViewForInteraction(linAdContent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ImageView getNativeAdImg() {
        return nativeAdImg;
    }


    AdViewListener adViewListener;

    public void setAdViewListener(AdViewListener adViewListener) {
        this.adViewListener = adViewListener;
    }

    /**
     * Shows the cached ad while it is within the cache time, otherwise requests a new one.
     */
    public void loadAd() {
        // Number of minutes to trust the cached ad. It stays 30 when the config manager returns no
        // config; otherwise the configured value replaces it. Either way it is passed with the
        // stored last-time key to isWithinMinutes.
        int cacheTime = 30;
        LockConfigInfo themeInfo = LockConfigManager.getInstance().getConfigInfo();
        if (themeInfo != null) {
            cacheTime = themeInfo.getaThemeCacheTime();
        }

        if (AppUtils.isWithinMinutes(AppConstants.getThemeAdLastTime, cacheTime,getContext())) {

            if (WallpaperListAdManager.getInstance().getNativeAd() != null && WallpaperListAdManager.getInstance().getNativeAd().isAdLoaded() && !WallpaperListAdManager.getInstance().isAdFailed()) {
                bindAd(WallpaperListAdManager.getInstance().getNativeAd());
            }else{
                // The case outside the window and the case of an unusable cached ad both fall back
                // to loadAds. Nothing is bound on this path, so this view keeps its current
                // content until bindAd is called again.
                WallpaperListAdManager.getInstance().loadAds(getContext());
            }

        }else{
            WallpaperListAdManager.getInstance().loadAds(getContext());
        }
    }

    public interface AdViewListener {

    }
}
