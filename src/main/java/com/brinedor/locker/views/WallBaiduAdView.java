/*
 * Shows one ad from the com.duapps.ad SDK in a fixed layout. Each constructor inflates
 * view_baidu_wall_ad into this frame and caches its title, body, image, button and container
 * views. bindAd then fills those views from an ad object of type e, and the two getters give
 * callers the image and the container.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.ad.e;
import com.brinedor.locker.Utils.ImageOptions;
import com.brinedor.lockeryqnn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WallBaiduAdView extends FrameLayout {

    RelativeLayout linAdContent;

    TextView nativeAdTitle;

    TextView nativeAdBody;

    ImageView nativeAdImg;

    Button nativeAdCallToAction;

    public WallBaiduAdView(Context context) {
        super(context);
        initViews();
    }

    public WallBaiduAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 初始化view
     */
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout as a child of this frame, which is what lets
        // the findViewById calls below find its views.
        inflater.inflate(R.layout.view_baidu_wall_ad, this, true);

        linAdContent = (RelativeLayout) findViewById(R.id.lin_ad_content);

        nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
        nativeAdBody = (TextView) findViewById(R.id.native_ad_body);
        nativeAdImg = (ImageView) findViewById(R.id.native_ad_img);
        nativeAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);
    }

    public void bindAd(e nativeAd) {
        try {
            // Clearing the previous picture first stops a reused view from showing an old ad image
            // while the new one loads. Each text is replaced only when the returned string is
            // non-empty, so otherwise the earlier text stays.
            nativeAdImg.setImageBitmap(null);
            if (!TextUtils.isEmpty(nativeAd.g()))
                nativeAdCallToAction.setText(nativeAd.g());
            if (!TextUtils.isEmpty(nativeAd.d()))
                nativeAdTitle.setText(nativeAd.d());
            if (!TextUtils.isEmpty(nativeAd.e()))
                nativeAdBody.setText(nativeAd.e());

            String uri = nativeAd.f();

            ImageLoader.getInstance().displayImage(uri, nativeAdImg, ImageOptions.getDefaultOptions(), null, null);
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
