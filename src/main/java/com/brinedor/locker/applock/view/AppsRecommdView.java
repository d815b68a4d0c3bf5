/*
 * Shows a list of other apps to install and lets the user open an app's page from a row's button.
 * The list is built once, when the view is constructed. initView inflates the layout and wires the
 * controls, then loadRecommendApps builds entries for packages that are not installed, sizes the
 * list to fit them and hands them to AppsRecommendAdapter, whose click callback comes back here.
 * With a network connection, a click opens the entry's URL through TWebRedirectViewActivity and
 * logs an event; without one it logs a different event and shows a tip panel. The text link, the
 * close image or hideTip hides the panel again, and the close image also notifies the
 * OnRecommdViewListener.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.activity.TWebRedirectViewActivity;
import com.brinedor.locker.applock.model.AppsRecommendInfo;
import com.brinedor.locker.ads.EventLogger;
import com.brinedor.lockeryqnn.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

public class AppsRecommdView extends FrameLayout {
    /**
     * Receives onTipDismissed when the close image is tapped. It may stay null, and then the close
     * click only hides the tip.
     */
    private OnRecommdViewListener recommendListener;

    private ImageView cancelImage;
    private ListView recommendList;
    /**
     * Panel made visible when a row is tapped with no network connection; every path that hides it
     * sets it to GONE.
     */
    private RelativeLayout tipLayout;
    private TextView cancelText;

    /**
     * Built in loadRecommendApps from the entries whose packages were not installed at that
     * moment. No shown method other than another initView call rebuilds it.
     */
    private AppsRecommendAdapter adapter;

    /**
     * The listener is read only inside the close image's click handler, so it can be set at any
     * time after construction.
     */
    public void setAppsRecommdListener(OnRecommdViewListener listener) {
        recommendListener = listener;
    }

    /**
     * Both constructors run initView, so the layout and the app list exist as soon as the view
     * does.
     */
    public AppsRecommdView(Context context) {
        super(context);
        initView();
    }

    public AppsRecommdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The inflate call attaches the layout to this frame (third argument true). It must come
     * before the findViewById lookups, which search this view's children. loadRecommendApps uses
     * recommendList and tipLayout, so the lookups also have to run before it.
     */
    public void initView() {
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.activity_apps_recommd, this, true);
        // Starts Crashlytics through Fabric with this view's context each time initView runs.
        Fabric.with(getContext(), new Crashlytics());
        cancelImage = (ImageView) findViewById(R.id.img_cancel);
        recommendList = (ListView) findViewById(R.id.lis_recommed_apps);

        tipLayout = (RelativeLayout) findViewById(R.id.rel_tip);
        cancelText = (TextView) findViewById(R.id.txt_cacel);

        setCloseClickListener();

        loadRecommendApps();

        setCancelClickListener();
    }

    /**
     * Tapping the text link hides the tip panel without notifying the listener, unlike the close
     * image.
     */
    private void setCancelClickListener() {
        cancelText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds ten candidate entries with logo types 0 to 9, each with a name and description from
     * string resources, a package name and a URL. Only entries whose package
     * AppUtils.isPackageInstalled reports as absent are kept, and they stay in this order. For
     * example, if only the packages of logo types 1 and 4 are installed, eight rows remain,
     * beginning with logo types 0, 2 and 3. AppsRecommendAdapter maps each logo type to a
     * drawable, so a new entry needs a matching branch there.
     */
    private void loadRecommendApps() {
        // Only apps that are not installed yet are recommended
        ArrayList<AppsRecommendInfo> list = new ArrayList<AppsRecommendInfo>();

        AppsRecommendInfo info = new AppsRecommendInfo();
        info.setAppLogoType(0);
        info.setAppsName(getResources().getString(R.string.battery_doctor_name));
        info.setAppsContent(getResources().getString(R.string.battery_doctor_content));
        info.setPackName("cm.du.go.battery.saver");
        info.setUrl("https://ad.apps.fm/vUHJQHnauh26wGzm0_fsW6xsiyXYDKqCWbGo6dDpMMmi2YeLOaRg3pGQAih3Bj_ItZnvvD73kmetjHVpwH8CpVWpG8PDcFxUyxdaoQfsF6I");
        // The installation check uses the same package string passed to setPackName, so the two
        // must be changed together for each entry.
        boolean isInstalled = AppUtils.isPackageInstalled(getContext(), "cm.du.go.battery.saver");
        if (!isInstalled) {
            list.add(info);
        }

        AppsRecommendInfo info1 = new AppsRecommendInfo();
        info1.setAppLogoType(1);
        info1.setAppsName(getResources().getString(R.string.pip_launcher_name));
        info1.setAppsContent(getResources().getString(R.string.pip_launcher_content));
        info1.setPackName("cm.theme.wallpaper.hola.launcher");
        info1.setUrl("https://ad.apps.fm/vVIZI4Bdlhd1MvAIlKnpxxsSn3abSYn_pva0dqrMCA7mJL5wrwDIrdSxEnjZW69yWySB4uP-5RbnS6XoIp-_njNHHJ1tGaVQKVTr7ECP6E5MV1rL1eew5eXfsxjHLt3C");
        boolean isInstalled1 = AppUtils.isPackageInstalled(getContext(), "cm.theme.wallpaper.hola.launcher");
        if (!isInstalled1) {
            list.add(info1);
        }

        AppsRecommendInfo info2 = new AppsRecommendInfo();
        info2.setAppLogoType(2);
        info2.setAppsName(getResources().getString(R.string.you_makeup_name));
        info2.setAppsContent(getResources().getString(R.string.you_makeup_content));
        info2.setPackName("com.brinedor.makeup");
        info2.setUrl(" https://ad.apps.fm/MKRcs9u6sAumQX0susrl2K5px440Px0vtrw1ww5B54y4kEq2sTb85-nRSVWCa-omvG4mdfvTRRbO5D1aPMS8pFWpG8PDcFxUyxdaoQfsF6I");
        boolean isInstalled2 = AppUtils.isPackageInstalled(getContext(), "com.brinedor.makeup");
        if (!isInstalled2) {
            list.add(info2);
        }

        AppsRecommendInfo info3 = new AppsRecommendInfo();
        info3.setAppLogoType(3);
        info3.setAppsName(getResources().getString(R.string.beauty_cam_name));
        info3.setAppsContent(getResources().getString(R.string.beauty_cam_content));
        info3.setPackName("com.brinedor.selfieplus");
        info3.setUrl("https://ad.apps.fm/JR1k6dKlq5KZCd3djtzXD65px440Px0vtrw1ww5B54wcQmnejlN_3kHJaupFshwGPa-n6PvhWhPC3DkcPOu1r0lGbz9Q34D_r37_7chWOyY");
        boolean isInstalled3 = AppUtils.isPackageInstalled(getContext(), "com.brinedor.selfieplus");
        if (!isInstalled3) {
            list.add(info3);
        }

        AppsRecommendInfo info4 = new AppsRecommendInfo();
        info4.setAppLogoType(4);
        info4.setAppsName(getResources().getString(R.string.photo_collage_name));
        info4.setAppsContent(getResources().getString(R.string.photo_collage_content));
        info4.setPackName("com.obrora.activity");
        info4.setUrl("https://ad.apps.fm/0ViophD9Ng9lkxByUBsAjK5px440Px0vtrw1ww5B54z_bcrsCgDc_LYJQVS16x9EcSPO1MlTyOBvrW9s3JhOz1WpG8PDcFxUyxdaoQfsF6I");
        boolean isInstalled4 = AppUtils.isPackageInstalled(getContext(), "com.obrora.activity");
        if (!isInstalled4) {
            list.add(info4);
        }

        AppsRecommendInfo info5 = new AppsRecommendInfo();
        info5.setAppLogoType(5);
        info5.setAppsName(getResources().getString(R.string.foto_rus_name));
        info5.setAppsContent(getResources().getString(R.string.foto_rus_content));
        info5.setPackName("com.wantu.activity");
        info5.setUrl("https://ad.apps.fm/P8imClF_4JiO3Srigrmmf65px440Px0vtrw1ww5B54xWMWvPSCQPg_R0hwIvilp5xmJFsJpSzkOQeb-qmt3g_p71OOWqrzIIc4_8vgyMru4");
        boolean isInstalled5 = AppUtils.isPackageInstalled(getContext(), "com.wantu.activity");
        if (!isInstalled5) {
            list.add(info5);
        }

        AppsRecommendInfo info6 = new AppsRecommendInfo();
        info6.setAppLogoType(6);
        info6.setAppsName(getResources().getString(R.string.insta_beauty_name));
        info6.setAppsContent(getResources().getString(R.string.insta_beauty_content));
        info6.setPackName("com.brinedor.fotobeauty");
        info6.setUrl("https://ad.apps.fm/N4o8t0QuEw14u7fB_viS-q5px440Px0vtrw1ww5B54yRq5yycRabt2HbxOm1c-vvWmtSh8wpbeg1paNRFIclJlWpG8PDcFxUyxdaoQfsF6I");
        boolean isInstalled6 = AppUtils.isPackageInstalled(getContext(), "com.brinedor.fotobeauty");
        if (!isInstalled6) {
            list.add(info6);
        }

        AppsRecommendInfo info7 = new AppsRecommendInfo();
        info7.setAppLogoType(7);
        info7.setAppsName(getResources().getString(R.string.pip_camera_name));
        info7.setAppsContent(getResources().getString(R.string.pip_camera_content));
        info7.setPackName("com.pipcamera.activity");
        info7.setUrl("https://ad.apps.fm/9Nc0SqzFmJ1ljvEZa9e9jK5px440Px0vtrw1ww5B54xNK9z491D6XdiiT2B2I3T7NSTrpxGsWfobIurMUQBFVFWpG8PDcFxUyxdaoQfsF6I");
        boolean isInstalled7 = AppUtils.isPackageInstalled(getContext(), "com.pipcamera.activity");
        if (!isInstalled7) {
            list.add(info7);
        }

        AppsRecommendInfo info8 = new AppsRecommendInfo();
        info8.setAppLogoType(8);
        info8.setAppsName(getResources().getString(R.string.kuvi_video_name));
        info8.setAppsContent(getResources().getString(R.string.kuvi_video_content));
        info8.setPackName("com.brinedor.videoeditor");
        info8.setUrl("https://ad.apps.fm/t8akO4vStTqUTa6bKowA865px440Px0vtrw1ww5B54xOo5hN7oifMFJV1CrIlUKXHW47N2igA3IOS0UOMrlqLkR1oaiGyWPsUiFDfNVl3GHwmGoCp43dyUyi8sCzsPeK");
        boolean isInstalled8 = AppUtils.isPackageInstalled(getContext(), "com.brinedor.videoeditor");
        if (!isInstalled8) {
            list.add(info8);
        }

        AppsRecommendInfo info9 = new AppsRecommendInfo();
        info9.setAppLogoType(9);
        info9.setAppsName(getResources().getString(R.string.mobile_security_name));
        info9.setAppsContent(getResources().getString(R.string.mobile_security_content));
        info9.setPackName("cm.security.booster.applock");
        info9.setUrl("https://ad.apps.fm/ntp99F3OhCHaQbMabewvJ2CayLcG5WuVSIJTXmcu-4dpGHCyBdUw-gSGSxszKaIPsKQmuQuvqSb3V8vjqp8VzAtjUK6wsUW7tvm6YxbNDPNMV1rL1eew5eXfsxjHLt3C");
        boolean isInstalled9 = AppUtils.isPackageInstalled(getContext(), "cm.security.booster.applock");
        if (!isInstalled9) {
            list.add(info9);
        }

        // Size the list so that every row is shown without scrolling
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recommendList.getLayoutParams();
        // The cast requires the list's parent in the inflated layout to be a LinearLayout. Each
        // row is allotted 90 dp, converted by AppUtils.dpToPx, so with eight entries the height is
        // eight times that converted value, and with every package installed it is 0. Without
        // layout params the list keeps its height from the layout.
        if (params != null) {
            params.height = list.size() * AppUtils.dpToPx(getContext(), 90.0f);
            recommendList.setLayoutParams(params);
        }

        // The adapter gets the filtered list. Its callback receives the entry of the row whose
        // button was tapped.
        adapter = new AppsRecommendAdapter(getContext(), list);
        adapter.setOnAppClickListener(new AppsRecommendAdapter.OnAppClickListener() {

            @Override
            public void onAppClick(AppsRecommendInfo appInfo) {
                // Any Exception from the network check, the launch or the logging is caught here,
                // so it does not leave the click handler.
                try {
                    // Only with a connection is the URL opened and ReAppClick logged to both
                    // Flurry and EventLogger, with the entry's package name under the key
                    // packName. Otherwise ReAppClickNoNet is logged without attributes and the tip
                    // panel is shown.
                    if (TCommUtil.checkNetWorkConnection(getContext())) {
                        // openUrl catches its own launch errors, so the events below are logged
                        // even if the activity fails to start.
                        openUrl(appInfo.getUrl());
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("packName", appInfo.getPackName());
                        FlurryAgent.logEvent("ReAppClick", map);
                        EventLogger.logEventWithAttributes("ReAppClick", map);
                    } else {
                        FlurryAgent.logEvent("ReAppClickNoNet");
                        EventLogger.logEvent2("ReAppClickNoNet");
                        tipLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        });

        recommendList.setAdapter(adapter);
    }

    /**
     * Does nothing for a null or empty URL; otherwise passes it to TWebRedirectViewActivity in the
     * webUriString extra. FLAG_ACTIVITY_NEW_TASK is required because this view's context need not
     * be an Activity. Combined with FLAG_ACTIVITY_CLEAR_TASK, it clears the task that would hold
     * the new activity before starting it. A failed launch is only printed.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getContext(), TWebRedirectViewActivity.class);
            intent.putExtra("webUriString", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The close image hides the tip panel, if it was found, and then reports onTipDismissed(false)
     * to the listener, if one is set.
     */
    private void setCloseClickListener() {
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipLayout != null) {
                    tipLayout.setVisibility(View.GONE);
                }
                if (recommendListener != null) {
                    recommendListener.onTipDismissed(false);
                }
            }
        });
    }

    /**
     * The null check covers a layout without rel_tip, where findViewById left the field null.
     */
    public void hideTip() {
        if (tipLayout != null) {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Callback to the host of this view; the only call in the shown code passes false.
     */
    public interface OnRecommdViewListener {
        void onTipDismissed(boolean isTrue);
    }
}
