/*
 * Fills a native ad card from an object of type e. initViews inflates the card layout and finds
 * its title, body, image and call-to-action views. bindAd sizes the image, copies non-empty
 * strings into the text views and loads the image URL with Universal Image Loader.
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

import com.duapps.ad.e;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.ImageOptions;
import com.brinedor.lockeryqnn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChargingAdBDView extends FrameLayout {

    private TextView titleText;
    private TextView bodyText;
    private TextView ctaText;
    private ImageView adImage;

    public ChargingAdBDView(Context context) {
        super(context);
        initViews();
    }

    public ChargingAdBDView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_baidu_charging_ad, this, true);

        titleText = (TextView) findViewById(R.id.native_battery_ad_title);
        bodyText = (TextView) findViewById(R.id.native_battery_ad_body);
        adImage = (ImageView) findViewById(R.id.native_battery_ad_img);
        ctaText = (TextView) findViewById(R.id.native_battery_ad_call_to_action);
    }

    public void bindAd(e ad) {
        try {
            // Clearing first keeps a reused card from showing the previous ad's picture while the
            // new one loads.
            adImage.setImageBitmap(null);
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) adImage.getLayoutParams();
            int screenWidth = AppUtils.getScreenWidth(getContext());
            int chargeAdWidth = AppUtils.dpToPx(getContext(), 157);
            // Same sizing as BatteryView01's ad area. With 3 px per dp on a 1080 px screen, (1080
            // - 255) * 471 / 900 gives 431 px.
            int chargeAdHeight = (screenWidth - AppUtils.dpToPx(getContext(), 85)) * chargeAdWidth / AppUtils.dpToPx(getContext(), 300);
            lp.height = chargeAdHeight;
            lp.addRule(RelativeLayout.RIGHT_OF);
            adImage.setLayoutParams(lp);

            // Each text view is set only when its string is non-empty, so an empty value keeps the
            // layout's text or an earlier bind's text.
            if (!TextUtils.isEmpty(ad.g())) {
                ctaText.setText(ad.g());
            }

            if (!TextUtils.isEmpty(ad.d())) {
                titleText.setText(ad.d());
            }

            if (!TextUtils.isEmpty(ad.e())) {
                bodyText.setText(ad.e());
            }

            String bigImgUrl = ad.f();

            ImageLoader.getInstance().displayImage(
                    bigImgUrl,
                    adImage,
                    ImageOptions.getDefaultOptions(),
                    null,
                    null
            );

        } catch (Exception e) {
            // Any exception, such as a null ad or a layout params type other than
            // RelativeLayout's, is printed and leaves the card partly filled.
            e.printStackTrace();

        }
    }
}
