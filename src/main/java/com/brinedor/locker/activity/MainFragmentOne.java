/*
 * Builds the first home-page panel: four tappable tiles that open the themes, wallpaper, password
 * and app-lock screens, plus two ad buttons whose captions are filled in by callbacks.
 * onCreateView inflates the layout first and then wires everything, because the tiles, the red dot
 * and the ad buttons all look up their views in rootView. Each tile tap plays that tile's press
 * animation and, 100 ms later on the main thread, starts the target activity with a scale-in
 * transition and logs an analytics event. The "InitAppLock" preference is read by both the red dot
 * and the app-lock tile, and onResume and onPause drive the shared ad-button group.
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
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.brinedor.adbuttonlib.TAdButton;
import com.brinedor.adbuttonlib.TAdButtonGroup;
import com.brinedor.adbuttonlib.l;
import com.brinedor.adbuttonlib.model.FotoAdStrategy;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.LockerAnalytics;
import com.brinedor.locker.applock.InitApplockPasswordActivity;
import com.brinedor.locker.applock.MainToAppLockPasswordActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.locker.views.CustomButtonView;
import com.brinedor.locker.wallpaper.WallpaperActivity;
import com.brinedor.lockeryqnn.R;

public class MainFragmentOne extends Fragment {

    private final String TAG = "MainFragmentOne";
    private CustomButtonView themeButton,wallpaperButton,passwordButton,recommendButton;
    private TAdButton adButton1,adButton2;
    private TextView adNameText1, adNameText2;
    private RelativeLayout themeLayout,wallpaperLayout,passwordLayout,recommendLayout;
    private Context context;
    private ViewGroup rootView;
    private HomeClickListener clickListener;
    private View redCircleView;

    /**
     * Stores the given context on the new fragment, but onCreateView overwrites it with
     * getActivity() once the view is built.
     */
    public static MainFragmentOne newInstance(Context context) {
        MainFragmentOne fragment = new MainFragmentOne();
        fragment.context = context;
        return fragment;
    }
    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment, for
     * example after a configuration change.
     */
    public MainFragmentOne(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v(TAG,"MainFragmentOneonCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = (ViewGroup)inflater.inflate(R.layout.fragment_main_one, container, false);

        adButton1 = (TAdButton) rootView.findViewById(R.id.tadbtn1);
        adNameText1 = (TextView)rootView.findViewById(R.id.txt_ad_name);

        adButton2 = (TAdButton) rootView.findViewById(R.id.tadbtn2);
        adNameText2 = (TextView)rootView.findViewById(R.id.txt_ad_name2);


        // Set before the init calls below, because the click handlers use this context to start
        // activities and show toasts.
        context = getActivity();

        // All three init steps must run after rootView is inflated, since each one finds its views
        // by id in it.
        initCustomButtons();
        initClickListeners();
        initAdButtons();

        return rootView;
    }

    private void initAdButtons(){

        // The int passed to a(...) and the one checked in the callback are the same per button (0
        // here, 1 for the second), so this caption only changes for code 0; a null from adBean.b()
        // is replaced by an empty string.
        adButton1.a(0, new TAdButton.d() {
            @Override
            public void a(int buttonHashCode, l adBean) {
                if (buttonHashCode == 0) {
                    // your code to do when finished fetching butten data
                    adNameText1.setText(adBean.b() == null ? "" : adBean.b());
                }
            }
        });

        // Same pattern for the second button with code 1, writing into adNameText2 instead.
        adButton2.a(1, new TAdButton.d() {
            @Override
            public void a(int i, l adBean) {
                if(i == 1){
                    adNameText2.setText(adBean.b() == null? "" : adBean.b());
                }
            }
        });


        // get default instance of Ad Button Manager
        TAdButtonGroup.a(LockerApplication.getAppContext()).a(getActivity());

        // register ad button to group
        TAdButtonGroup.a(LockerApplication.getAppContext()).a(adButton1,0);
        // The codes 0 and 1 used for the callbacks above are also the codes these buttons are
        // registered under in the group.
        TAdButtonGroup.a(LockerApplication.getAppContext()).a(adButton2,1);

        FotoAdStrategy.loadStrategyOnceOnStartRemoved(LockerApplication.getAppContext());//在全部button初始化完之后统一加载一次ad button的策略和icon图标
    }


    private void initCustomButtons(){
        themeButton = (CustomButtonView) rootView.findViewById(R.id.cus_btn_theme);
        themeButton.setNumBackground(R.drawable.icon_themes);
        wallpaperButton = (CustomButtonView) rootView.findViewById(R.id.cus_btn_wallpaper);
        wallpaperButton.setNumBackground(R.drawable.icon_wallpaper);
        passwordButton = (CustomButtonView) rootView.findViewById(R.id.cus_btn_password);
        passwordButton.setNumBackground(R.drawable.icon_password);
        recommendButton = (CustomButtonView) rootView.findViewById(R.id.cus_btn_recomend);
        recommendButton.setNumBackground(R.drawable.icon_app_locker);

        // The red dot is found and set here, so it is correct on first display, and onResume
        // refreshes it again.
        redCircleView = rootView.findViewById(R.id.red_circle);
        updateRedCircle();
    }

    /**
     * With the default false (flag never written) the dot is VISIBLE, and once "InitAppLock" is
     * true it is GONE, which removes it from the layout rather than only hiding it.
     */
    private void updateRedCircle() {
        boolean hasInit = PrefsHelper.getBoolean2("InitAppLock", false);
        if (hasInit) {
            redCircleView.setVisibility(View.GONE);
        }else {
            redCircleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One shared HomeClickListener serves all four tile layouts and tells them apart by view id,
     * so a new tile needs both a setOnClickListener call here and a case in onClick.
     */
    private void initClickListeners() {
        themeLayout = (RelativeLayout) rootView.findViewById(R.id.lin_click_theme);
        wallpaperLayout = (RelativeLayout) rootView.findViewById(R.id.lin_click_wallpaper);
        passwordLayout = (RelativeLayout) rootView.findViewById(R.id.lin_click_password);
        recommendLayout = (RelativeLayout) rootView.findViewById(R.id.lin_click_recomend);
        clickListener = new HomeClickListener();
        themeLayout.setOnClickListener(clickListener);
        wallpaperLayout.setOnClickListener(clickListener);
        passwordLayout.setOnClickListener(clickListener);
        recommendLayout.setOnClickListener(clickListener);
    }

    public class HomeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A view whose id matches none of the four cases does nothing.
            switch (v.getId()) {
                case R.id.lin_click_theme:
                    themeButton.animatePress();
                    // The Handler is bound to the main thread's looper, so openThemes runs on the
                    // UI thread about 100 ms after the press animation starts; without the delay
                    // the new screen would open at the same moment the animation begins.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openThemes();
                        }
                    }, 100);
                    break;
                // The remaining cases follow the same press-then-delay pattern, each with its own
                // tile and target method.
                case R.id.lin_click_password:
                    passwordButton.animatePress();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openPassword();
                        }
                    }, 100);
                    break;
                case R.id.lin_click_wallpaper:
                    wallpaperButton.animatePress();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openWallpaper();
                        }
                    }, 100);
                    break;
                case R.id.lin_click_recomend:
                    recommendButton.animatePress();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openRecommend();
                        }
                    }, 100);
                    break;
            }
        }
    }

    /**
     * overridePendingTransition must come right after startActivity so that the scale-in/hold
     * animation applies to this launch.
     */
    private void openThemes() {
        startActivity(new Intent(context, ThemesActivity.class));
        getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);

        LockerAnalytics.logThemeClicked();

    }

    private void openWallpaper() {
        startActivity(new Intent(context, WallpaperActivity.class));
        getActivity().overridePendingTransition(R.anim.center_scale_in,R.anim.hold);
        LockerAnalytics.logWallpaperClicked();
    }

    /**
     * A theme is required first: with no current theme it shows a toast and returns before
     * launching anything or logging the click.
     */
    private void openPassword() {
        if (ThemeManager.getInstance().getCurrentTheme() == null) {
            Toast.makeText(context, getResources().getString(R.string.choose_a_theme), Toast.LENGTH_SHORT).show();
            return;
        }
        // Mode 0, also the default when the preference is unset, opens SetPasswordActivity; any
        // other stored mode, such as 2, goes to PasswordDetailActivity.launch(getActivity(), 2,
        // true, 100) instead, and that branch applies no transition here.
        int mode = PrefsHelper.getInt2(AppConstants.currentPasswordMode,0);
        if (mode == 0) {
            startActivity(new Intent(context, SetPasswordActivity.class));
            getActivity().overridePendingTransition(R.anim.center_scale_in,R.anim.hold);
        }else {
            PasswordDetailActivity.launch(getActivity(), mode,true, 100);
        }
        // Logged for both modes, but never when the theme check has returned early.
        LockerAnalytics.logPasswordClicked();
    }

    /**
     * Reads the same "InitAppLock" flag as updateRedCircle: true opens
     * MainToAppLockPasswordActivity, while false or unset opens InitApplockPasswordActivity, and
     * the transition and log apply to both.
     */
    private void openRecommend() {
        boolean hasInit = PrefsHelper.getBoolean2("InitAppLock", false);

        if (hasInit) {
            startActivity(new Intent(context,MainToAppLockPasswordActivity.class));
        }else {
            startActivity(new Intent(context,InitApplockPasswordActivity.class));
        }
        getActivity().overridePendingTransition(R.anim.center_scale_in,R.anim.hold);
        LockerAnalytics.logAppLockClicked();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so a change to the flag made while another screen was open shows
        // up on return.
        updateRedCircle();

        // The whole resume-time ad setup catches Throwable, so any failure here, including an
        // Error, is printed and sent to Crashlytics and the resume continues.
        try {


            TAdButtonGroup.a(LockerApplication.getAppContext()).a(new TAdButtonGroup.a(){
                //按钮载入后，统一处理打开ui来处理网页的处理。不在每个按钮上设置
                @Override
                public void a(final String urlkey) {
                    // TextUtils.isEmpty also treats null as empty, so a null key is skipped as
                    // well; any other key is passed to TWebRedirectViewActivity under the
                    // "webUriString" extra.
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
            // Called on every resume after the listener is set; onPause makes the matching d()
            // call on the same group instance.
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
            // This catch covers Exception only, unlike the Throwable catch in onResume.
            TAdButtonGroup.a(LockerApplication.getAppContext()).d();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

}
