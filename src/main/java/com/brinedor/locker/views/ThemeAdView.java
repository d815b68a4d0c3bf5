/*
 * Shows a Facebook Audience Network NativeAd (title, body, cover image and call-to-action text) in
 * an inflated layout. loadAd checks ThemeListAdManager's ad and a cache window in minutes, then
 * either binds that ad or asks the manager to load ads; in the load case nothing is bound by this
 * call. bindAd fills the views and registers the content layout with the ad for click handling.
 * AdViewListener declares no methods and is only stored.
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
import com.brinedor.locker.ads.ThemeListAdManager;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.theme.LockConfigManager;
import com.brinedor.locker.theme.views.model.LockConfigInfo;
import com.brinedor.lockeryqnn.R;

public class ThemeAdView extends FrameLayout {

    RelativeLayout adContent;
    AdViewListener adViewListener;
    TextView adTitle;
    TextView adBody;
    ImageView adImage;
    Button callToActionButton;

    public void setAdViewListener(AdViewListener adViewListener) {
        this.adViewListener = adViewListener;
    }

    public ThemeAdView(Context context) {
        super(context);
        initView();
    }

    public ThemeAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.view_theme_ad, this, true);
        adContent = (RelativeLayout) this.findViewById(R.id.lin_ad_content);
        adTitle = (TextView) findViewById(R.id.native_ad_title);
        adBody = (TextView) findViewById(R.id.native_ad_body);
        adImage = (ImageView) findViewById(R.id.native_ad_img);

        callToActionButton = (Button) findViewById(R.id.native_ad_call_to_action);

    }

    public void bindAd(NativeAd nativeAd) {
        // Any exception, including from a null nativeAd, is printed, and the views may then be
        // only partly filled.
        try {
            // Clears the previous image first, so an old cover is not shown while the new one
            // downloads.
            adImage.setImageBitmap(null);
            callToActionButton.setText(nativeAd.getAdCallToAction());

            adTitle.setText(nativeAd.getAdTitle());
            adBody.setText(nativeAd.getAdBody());
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), adImage);
            nativeAd.registerViewForInteraction(adContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAd() {
        // Cache window in minutes: 30 when no lock config exists, otherwise the config's theme
        // cache time.
        int cacheTime = 30;
        LockConfigInfo lockconfig = LockConfigManager.getInstance().getConfigInfo();
        if (lockconfig == null) {
            cacheTime = 30;
        } else {
            cacheTime = lockconfig.getaThemeCacheTime();
        }
        // Reloads when AppUtils.isWithinMinutes returns false for the stored theme-ad time and
        // cacheTime, or when the manager has no ad, an ad not yet loaded, or a failure flag.
        // Example: a loaded, non-failed ad with isWithinMinutes true is bound immediately.
        if (!AppUtils.isWithinMinutes(AppConstants.getThemeAdLastTime, cacheTime, getContext())
                || ThemeListAdManager.getInstance().getNativeAd() == null
                || ThemeListAdManager.getInstance().getNativeAd().isAdLoaded() == false
                || ThemeListAdManager.getInstance().isAdFailed() == true) {
            ThemeListAdManager.getInstance().loadAds(getContext());
        }else{
            bindAd(ThemeListAdManager.getInstance().getNativeAd());
        }
    }

    public ImageView getNativeAdImg() {
        return adImage;
    }

    public interface AdViewListener {

    }
}
