/*
 * Shows one Facebook Audience Network native ad in a fixed layout. Each constructor inflates
 * view_wall_ad into this frame and caches its title, body, image, button and container views.
 * bindAd then copies the ad's texts and cover image into them, and the two getters give callers
 * the image and the container.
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
import com.brinedor.lockeryqnn.R;

public class WallFBAdView extends FrameLayout {

    RelativeLayout linAdContent;

    TextView nativeAdTitle;

    TextView nativeAdBody;

    ImageView nativeAdImg;

    Button nativeAdCallToAction;

    public WallFBAdView(Context context) {
        super(context);
        initViews();
    }

    public WallFBAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 初始化view
     */
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_wall_ad, this, true);

        linAdContent = (RelativeLayout) findViewById(R.id.lin_ad_content);

        nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
        nativeAdBody = (TextView) findViewById(R.id.native_ad_body);
        nativeAdImg = (ImageView) findViewById(R.id.native_ad_img);
        nativeAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);
    }

    public void bindAd(NativeAd nativeAd) {
        try {
            // The cover image is cleared first so a recycled view doesn't keep the previous ad's
            // picture while the download runs. The texts below are set without any check, so a
            // null or empty field from the ad blanks that view.
            nativeAdImg.setImageBitmap(null);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            nativeAdTitle.setText(nativeAd.getAdTitle());
            nativeAdBody.setText(nativeAd.getAdBody());
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), nativeAdImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ImageView getNativeAdImg() {
        return nativeAdImg;
    }


    public RelativeLayout getLinAdContent() {
        return linAdContent;
    }
}
