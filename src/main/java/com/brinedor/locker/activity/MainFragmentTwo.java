/*
 * Builds the second home-page panel: three tiles that open weather city selection, settings and
 * notification settings, plus one ad button registered with the shared ad-button group under code
 * 2. onCreateView inflates the layout and then sets up the tiles, the click layouts and the ad
 * button, in that order. A tap plays the tile's press animation and, 100 ms later, starts the
 * target activity with a scale-in transition and an analytics event. onResume and onPause make the
 * same group calls as MainFragmentOne, including the url listener that opens
 * TWebRedirectViewActivity.
 */
package com.brinedor.locker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.brinedor.adbuttonlib.TAdButton;
import com.brinedor.adbuttonlib.TAdButtonGroup;
import com.brinedor.adbuttonlib.model.FotoAdStrategy;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.LockerAnalytics;
import com.brinedor.locker.views.CustomButtonView;
import com.brinedor.locker.weather.WeatherSelectCityActivity;
import com.brinedor.lockeryqnn.R;

public class MainFragmentTwo extends Fragment {

    private final String TAG = "MainFragmentTwo";
    private Context context;
    private CustomButtonView helpButton,settingButton,informButton;
    private TAdButton adButton;
    private RelativeLayout weatherLayout,settingLayout,informLayout;
    private ViewGroup rootView;
    private MenuClickListener clickListener;

    /**
     * Stores the given context, which onCreateView then replaces with the host activity.
     */
    public static MainFragmentTwo newInstance(Context context) {
        MainFragmentTwo fragment = new MainFragmentTwo();
        fragment.context = context;
        return fragment;
    }
    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public MainFragmentTwo(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v(TAG,"MainFragmentTwoonCreateView");

        rootView = (ViewGroup)inflater.inflate(R.layout.fragment_main_two, container, false);

        // Only one ad button here, with id tadbtn2, and no caption callback is set for it, unlike
        // the first panel.
        adButton = (TAdButton) rootView.findViewById(R.id.tadbtn2);

        // Set before the init steps, because the open methods start activities with this context.
        context = getActivity();

        initCustomButtons();
        initClickListeners();
        initAdButtons();

        return rootView;
    }

    /**
     * Registers under code 2, distinct from the codes 0 and 1 used by MainFragmentOne's buttons,
     * on the same group instance obtained through the application context.
     */
    private void initAdButtons(){
        // get default instance of Ad Button Manager
        TAdButtonGroup.a(LockerApplication.getAppContext()).a(getActivity());

        // register ad button to group
        TAdButtonGroup.a(LockerApplication.getAppContext()).a(adButton,2);

        FotoAdStrategy.loadStrategyOnceOnStartRemoved(LockerApplication.getAppContext());
    }



    /**
     * One MenuClickListener handles all three layouts and tells them apart by view id.
     */
    private void initClickListeners() {
        weatherLayout = (RelativeLayout) rootView.findViewById(R.id.lin_click_weather);
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.lin_click_setting);
        informLayout = (RelativeLayout) rootView.findViewById(R.id.lin_click_inform);
        clickListener = new MenuClickListener();
        weatherLayout.setOnClickListener(clickListener);
        settingLayout.setOnClickListener(clickListener);
        informLayout.setOnClickListener(clickListener);
    }

    public class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lin_click_weather:
                    // The weather layout animates helpButton, the tile that initCustomButtons
                    // gives the weather icon.
                    helpButton.animatePress();
                    // The main-thread Handler delays the launch 100 ms so the press animation
                    // starts before the new screen opens; the other two cases do the same.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openWeatherSelect();
                        }
                    }, 100);
                    break;
                case R.id.lin_click_setting:
                    settingButton.animatePress();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openSetUp();
                        }
                    }, 100);
                    break;
                case R.id.lin_click_inform:
                    informButton.animatePress();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openNotificationSettings();
                        }
                    }, 100);
                    break;
            }
        }
    }


    /**
     * Must run before any click can arrive, since onClick uses these three fields; onCreateView
     * calls it ahead of initClickListeners.
     */
    private void initCustomButtons(){
        helpButton = (CustomButtonView) rootView.findViewById(R.id.cus_btn_help);
        helpButton.setNumBackground(R.drawable.icon_weather);

        settingButton = (CustomButtonView) rootView.findViewById(R.id.cus_btn_setting);
        settingButton.setNumBackground(R.drawable.icon_settings);

        informButton = (CustomButtonView) rootView.findViewById(R.id.cus_btn_inform);
        informButton.setNumBackground(R.drawable.icon_notice);
    }

    /**
     * Each open method starts its activity, applies the scale-in/hold transition to that start,
     * and then logs the click.
     */
    private  void openNotificationSettings() {
        startActivity(new Intent(context, NotificationSetActivity.class));
        getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
        LockerAnalytics.logNotificationClicked();

    }

    private void openSetUp() {
        startActivity(new Intent(context, SetUpActivity.class));
        getActivity().overridePendingTransition(R.anim.center_scale_in,R.anim.hold);
        LockerAnalytics.logSettingClicked();
    }


    private void openWeatherSelect() {
        startActivity(new Intent(context, WeatherSelectCityActivity.class));
        getActivity().overridePendingTransition(R.anim.center_scale_in,R.anim.hold);
        LockerAnalytics.logWeatherClicked();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            // Same listener as in MainFragmentOne: a key that is not null or empty starts
            // TWebRedirectViewActivity with the "webUriString" extra, and errors go to
            // Crashlytics.
            TAdButtonGroup.a(LockerApplication.getAppContext()).a(new TAdButtonGroup.a(){
                //按钮载入后，统一处理打开ui来处理网页的处理。不在每个按钮上设置
                @Override
                public void a(final String urlkey) {
                    if(!TextUtils.isEmpty(urlkey)){//如果url为空就不操作
                        try {
                            Intent intent = new Intent(getActivity(), TWebRedirectViewActivity.class);//打开网页
                            intent.putExtra("webUriString", urlkey);
                            startActivity(intent);
                        }
                        catch (Throwable e){
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                }
            });
            // Called on each resume after the listener is set; onPause makes the matching d()
            // call.
            TAdButtonGroup.a(LockerApplication.getAppContext()).e();
            TAdButtonGroup.a(LockerApplication.getAppContext()).c();

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Crashlytics.logException(throwable);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Catches Exception only, while onResume catches Throwable.
            TAdButtonGroup.a(LockerApplication.getAppContext()).d();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

}
