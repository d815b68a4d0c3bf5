/*
 * Shows theme choices as three pager tabs over a blurred background, with a progress bar driven by
 * theme-list download broadcasts. onCreate registers a Receiver that shows the bar on the start
 * action and hides it on the fail or success action, and onDestroy unregisters it.
 * ThemePagerAdapter picks each tab's fragment and title by whether the network is connected when
 * it is asked, so the first two tabs swap order offline. The cancel button and the back key both
 * finish the activity. When the activity was started with the isFromBox extra set, they also start
 * MainActivity in a new task.
 */
package com.brinedor.locker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.views.ThemesRecommFramgent;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.locker.wallpaper.views.WallpaperTabScrollView;
import com.brinedor.lockeryqnn.R;

public class ThemesActivity extends FullscreenActivity {

    /**
     * Read from the isFromBox extra in onCreate and cleared in onBackPressed just before
     * MainActivity is started, so that launch happens once.
     */
    private boolean launchedFromBox = false;
    private ProgressBar progressBar;
    private BroadcastReceiver receiver;
    private ImageView cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        // The blur is refreshed once per creation of this activity; nothing else in this class
        // refreshes it again.
        WallPaperBlurView blurView = (WallPaperBlurView) findViewById(R.id.blur_bg);
        blurView.refreshBlur();

        // setupReceiver also looks up progressBar, which Receiver uses, so it must run before any
        // download broadcast can reach the receiver.
        setupReceiver();

        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the cancel tap through onBackPressed so the fade-out transition and the
                // isFromBox handling are shared with the back key.
                ThemesActivity.this.onBackPressed();
            }
        });

        setupPager();

        // The extra only matters when back is pressed, so reading it after the pager is built does
        // not affect setup; any exception here leaves launchedFromBox false.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                launchedFromBox = intent.getBooleanExtra("isFromBox", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);

        if (this.launchedFromBox) {
            try {

                this.launchedFromBox = false;
                // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed
                // to start MainActivity from it.
                Intent intent = new Intent(ThemesActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LockerApplication.getAppContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Listens for the three theme-list download actions; each one only toggles progressBar
     * visibility, as handled in Receiver.
     */
    private void setupReceiver() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.themeListStartDownloadAction);
        intentFilter.addAction(AppConstants.themeListDownloadFailAction);
        intentFilter.addAction(AppConstants.themeListDownloadSuccessAction);
        this.registerReceiver(receiver, intentFilter);
    }

    /**
     * Connects ThemePagerAdapter to the pager and hands that pager to the tab indicator, which
     * draws the tabs from the adapter's page titles.
     */
    private void setupPager() {
        ThemePagerAdapter adapter = new ThemePagerAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        final WallpaperTabScrollView indicator = (WallpaperTabScrollView) findViewById(R.id.indicator);
        indicator.setTabAlignType(2);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

   

    /**
     * FragmentStatePagerAdapter keeps only saved state for off-screen pages, so getItem can be
     * asked again for the same position and must build a new fragment each time.
     */
    class ThemePagerAdapter extends FragmentStatePagerAdapter {

        public ThemePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence titlte = "";


            // Connectivity is checked on every call, as in getItem, so a title matches its
            // fragment while the connection state is the same for both calls. Example: connected
            // gives 0 = mag_theme, 1 = simple_theme, 2 = recommend_app; offline gives
            // simple_theme, mag_theme, recommend_app.
            boolean bConnected = TCommUtil.checkNetWorkConnection(ThemesActivity.this);

            String magTitle = ThemesActivity.this.getResources().getString(R.string.mag_theme);
            String simpleTitle = ThemesActivity.this.getResources().getString(R.string.simple_theme);
            String recommendTitle = ThemesActivity.this.getResources().getString(R.string.recommend_app);


            if (position == 0) {
                if (bConnected) {
                    titlte = magTitle;
                } else {
                    titlte = simpleTitle;
                }

            } else if (position == 1) {

                if (bConnected) {
                    titlte = simpleTitle;
                } else {
                    titlte = magTitle;
                }

            } else if (position == 2) {
                titlte = recommendTitle;
            }

            return titlte;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            Log.v("CoverMainActivity", "CoverMainActivityTabPageIndicatorAdapter getItem position:" + position);

            // Mirrors getPageTitle: connected puts MagThemeFramgent first and
            // WallpaperThemeFramgent second, offline swaps them, and position 2 is always
            // ThemesRecommFramgent. Other positions would give null, but getCount keeps the pager
            // within 0 to 2.
            boolean bConnected = TCommUtil.checkNetWorkConnection(ThemesActivity.this);

            if (position == 0) {
                if (bConnected) {
                    fragment = MagThemeFramgent.newInstance(ThemesActivity.this);
                } else {
                    fragment = WallpaperThemeFramgent.newInstance(ThemesActivity.this);
                }


            } else if (position == 1) {

                if (bConnected) {
                    fragment = WallpaperThemeFramgent.newInstance(ThemesActivity.this);
                } else {
                    fragment = MagThemeFramgent.newInstance(ThemesActivity.this);
                }

            } else if (position == 2) {
                fragment = ThemesRecommFramgent.newInstance(ThemesActivity.this);
            }


            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }


    }

    /**
     * Inner non-static class so it can reach progressBar; the bar becomes VISIBLE on the start
     * action and GONE on fail or success.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(AppConstants.themeListStartDownloadAction)) {

                progressBar.setVisibility(View.VISIBLE);

            } else if (intent.getAction().equals(AppConstants.themeListDownloadFailAction)) {
                progressBar.setVisibility(View.GONE);

            } else if (intent.getAction().equals(AppConstants.themeListDownloadSuccessAction)) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v("CoverMainActivity", "CoverMainActivity    onStop");
    }

    @Override
    protected void onDestroy() {

        Log.v("CoverMainActivity", "CoverMainActivity    onDestroy");

        super.onDestroy();

        try {
            // super.onDestroy has already run; the catch absorbs the exception unregisterReceiver
            // throws when the receiver is not registered.
            this.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
