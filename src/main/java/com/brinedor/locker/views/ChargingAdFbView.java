/*
 * Fills a native ad card from a com.facebook.ads NativeAd. initViews inflates the card layout and
 * finds its views. bindAd sizes the image, copies non-empty strings into the text views and
 * downloads the cover image into the image view. getNativeBatteryAdImg hands that same image view
 * to callers.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.lockeryqnn.R;

public class ChargingAdFbView extends FrameLayout {

    private TextView titleText;
    private TextView bodyText;
    private TextView ctaText;
    private ImageView adImage;

    public ChargingAdFbView(Context context) {
        super(context);
        initViews();
    }

    public ChargingAdFbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_fb_charging_ad, this, true);

        titleText = (TextView) findViewById(R.id.native_battery_ad_title);
        bodyText = (TextView) findViewById(R.id.native_battery_ad_body);
        adImage = (ImageView) findViewById(R.id.native_battery_ad_img);
        ctaText = (TextView) findViewById(R.id.native_battery_ad_call_to_action);
    }

    public void bindAd(NativeAd adService) {
        try {
            // Cleared first so a reused card does not show the previous ad's image during the
            // download.
            adImage.setImageBitmap(null);
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) adImage.getLayoutParams();
            int screenWidth = AppUtils.getScreenWidth(getContext());
            int adWidth = AppUtils.dpToPx(getContext(), 157);
            // Height is (screen width - 85 dp) * 157 dp / 300 dp. With 3 px per dp on a 720 px
            // screen, that is (720 - 255) * 471 / 900 = 243 px after integer division.
            int adHeight = (screenWidth - AppUtils.dpToPx(getContext(), 85)) * adWidth / AppUtils.dpToPx(getContext(), 300);
            lp.height = adHeight;
            lp.addRule(RelativeLayout.RIGHT_OF);
            adImage.setLayoutParams(lp);

            // Strings are copied only when non-empty, so missing values keep the layout's text or
            // an earlier bind's text.
            if (!TextUtils.isEmpty(adService.getAdCallToAction())) {
                ctaText.setText(adService.getAdCallToAction());
            }

            if (!TextUtils.isEmpty(adService.getAdTitle())) {
                titleText.setText(adService.getAdTitle());
            }

            if (!TextUtils.isEmpty(adService.getAdBody())) {
                bodyText.setText(adService.getAdBody());
            }

            NativeAd.Image bigImgUrl = adService.getAdCoverImage();

            NativeAd.downloadAndDisplayImage(bigImgUrl, adImage);

        } catch (Exception e) {
            // Any failure during binding is printed, and the card keeps whatever was filled before
            // the exception.
            e.printStackTrace();

        }
    }

    public ImageView getNativeBatteryAdImg() {
        return adImage;
    }
}
