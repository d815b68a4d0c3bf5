/*
 * Shows a full-screen pager of recommended themes, one page per theme, each with that theme's
 * asset wallpaper and a live theme view laid over it in themeContainer. onCreate must find the
 * views, then load the themes and start index from the "themeinfo" extra, finishing if there are
 * none. Only after that does it build a wallpapers list parallel to themes, so one pager index
 * addresses both lists in the apply buttons and arrows. Page selection rebuilds the overlay and
 * scroll callbacks fade it. Tapping the image slides the bars out or in and flips controlsVisible,
 * which also decides whether the overlay's slide text and bottom action children show.
 */
package com.brinedor.locker.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.FileUtils;
import com.brinedor.locker.Utils.ImageOptions;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.activity.PasswordDetailActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.theme.ThemeInfoParser;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.locker.theme.views.ThemeBaseView;
import com.brinedor.locker.theme.views.ThemeViewFactory;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.views.TBottomActionView;
import com.brinedor.locker.views.TSlideTextView;
import com.brinedor.locker.wallpaper.model.BasePagerAdapter;
import com.brinedor.locker.wallpaper.model.GRPhotoInfo;
import com.brinedor.locker.wallpaper.model.GalleryViewPager;
import com.brinedor.locker.wallpaper.model.UrlPagerAdapter;
import com.brinedor.locker.wallpaper.views.TouchImageView;
import com.brinedor.lockeryqnn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class WallpaperThemeShowActivity extends FullscreenActivity {
    private UrlPagerAdapter pagerAdapter;

    private GalleryViewPager galleryPager;

    private Button applyThemeButton;
    private Button applyWallpaperButton;
    private ArrayList<GRPhotoInfo> wallpapers;
    private ImageView cancelButton;
    private ImageView leftArrow, rightArrow;

    private FrameLayout titleBar;
    private RelativeLayout bottomLayout;
    private RelativeLayout leftLayout, rightLayout;
    private TextView pageNumberView;
    /**
     * True while the title, side and bottom bars are on screen; while true the overlay's slide
     * text and bottom action children are kept invisible.
     */
    private boolean controlsVisible = true;
    private Context context;

    private ArrayList<ThemeInfo> themes;
    private ThemeInfo selectedTheme;
    private FrameLayout themeContainer;
    /**
     * Index in themes of the theme passed in the intent; stays 0 if none is passed or it is not
     * found.
     */
    private int startIndex;

    /**
     * True only while the user is dragging the pager (scroll state 1); onPageScrolled fades the
     * overlay only in that state.
     */
    private boolean scrolling = false;
    /**
     * Offset in pixels from the previous onPageScrolled call, used to tell which way the drag is
     * moving.
     */
    private int lastScrollX = 0;
    /**
     * Set in loadThemeView and read by onPageScrolled, so it stays 0 until the first theme view is
     * loaded.
     */
    private int screenWidth = 0;
    private ThemeBaseView themeView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wallpaper_theme_preview);
        titleBar = (FrameLayout)findViewById( R.id.title_bar );
        bottomLayout = (RelativeLayout)findViewById( R.id.bootom_layout );
        leftLayout = (RelativeLayout)findViewById( R.id.left_layout );
        rightLayout = (RelativeLayout)findViewById( R.id.right_layout );
        themeContainer = (FrameLayout) findViewById( R.id.wallpaper_theme_layout );
        context = this;
        // setupPager must run first because loadThemes writes the page counter into
        // pageNumberView, which setupPager looks up.
        setupPager();
        loadThemes();
        if (themes == null || themes.isEmpty()) {
            finish();
            return;
        }
        // Builds the wallpaper list that setupArrows and the apply buttons index into, so it has
        // to come before them.
        setupWallpaperAdapter();
        setupApplyWallpaperButton();
        setupCancelButton();
        setupArrows();
        setupApplyThemeButton();
        galleryPager.setCurrentItem(startIndex);
        // Setting the pager to item 0 when it is already at 0 does not fire onPageSelected, so the
        // first overlay is loaded here; any other start index loads it through the page listener.
        if (startIndex == 0) {
            loadThemeView(0);
        }

        if(AppUtils.isMeizuOrNoMenuKey(this)){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

    }

    /**
     * TranslateAnimation with fillAfter moves only what is drawn, not where touches land, so the
     * hidden bars' controls are made unclickable instead.
     */
    private void setControlsClickable(boolean clickable) {
        cancelButton.setClickable(clickable);
        leftArrow.setClickable(clickable);
        rightArrow.setClickable(clickable);
        applyWallpaperButton.setClickable(clickable);
        applyThemeButton.setClickable(clickable);
    }

    private void setupApplyThemeButton()
    {
        applyThemeButton =(Button) findViewById( R.id.btn_apply_only_theme );
        applyThemeButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                // The pager index is used directly in themes because wallpapers was built one per
                // theme in the same order.
                PrefsHelper.putInt(AppConstants.currentThemeId, themes.get(galleryPager.getCurrentItem()).themeId);
                PrefsHelper.putInt(AppConstants.currentThemeType, themes.get(galleryPager.getCurrentItem()).themeType);
                Intent intent = new Intent(AppConstants.themeUseAction);
                LockerApplication.getAppContext().sendBroadcast(intent);

                Toast.makeText(context, getResources().getString(R.string.successful_application_theme), Toast.LENGTH_SHORT).show();

                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("use_wallpapertheme_way", "only theme");
                // The logged themeId is read back from the preference written just above.
                hashMap.put("themeId", String.valueOf(PrefsHelper.getInt2(AppConstants.currentThemeId, 0)));
                FlurryAgent.logEvent("use_wallpapertheme", hashMap);
                showPasswordDetailIfNeeded();
            }
        } );
    }

    private void showPasswordDetailIfNeeded(){
        try{
            // Opens the password detail screen only when password mode is 0 and the applied
            // theme's type is 1, with request code 100; any exception from the check or the launch
            // is ignored.
            if(PrefsHelper.getInt2(AppConstants.currentPasswordMode,0) == 0 && PrefsHelper.getInt2(AppConstants.currentThemeType, 0) == 1){
                PasswordDetailActivity.launch(this, 1,false, 100);
            }
        }catch (Exception e){

        }
    }

    private void setupArrows()
    {
        leftArrow=(ImageView) findViewById( R.id.left_imageview );
        rightArrow =(ImageView) findViewById( R.id.right_imageview );
        // Sets the arrows for the start page before any page change has fired; this needs
        // wallpapers to be built already.
        updateArrowVisibility(startIndex);

        leftArrow.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                int currentIndex = galleryPager.getCurrentItem();
                // The index is kept within 0 to size minus 1, and the arrows are updated at once
                // rather than waiting for onPageSelected.
                if (currentIndex > 0) {
                    galleryPager.setCurrentItem(currentIndex - 1);
                    updateArrowVisibility(currentIndex - 1);
                }
            }
        } );

        rightArrow.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                int currentIndex = galleryPager.getCurrentItem();
                if (currentIndex < wallpapers.size() - 1) {
                    galleryPager.setCurrentItem(currentIndex + 1);
                    updateArrowVisibility(currentIndex + 1);
                }
            }
        } );

    }

    /**
     * With 3 wallpapers, position 0 shows only the right arrow, 1 shows both and 2 shows only the
     * left; with a single wallpaper both are hidden.
     */
    private void updateArrowVisibility(int position) {
        if (position == 0) {
            leftArrow.setVisibility(View.GONE);
        }
        else {
            leftArrow.setVisibility(View.VISIBLE);
        }
        if (position < wallpapers.size() - 1) {
            rightArrow.setVisibility(View.VISIBLE);
        }
        else {
            rightArrow.setVisibility(View.GONE);
        }
    }

    private void setupCancelButton()
    {
        cancelButton =(ImageView) findViewById( R.id.btn_cancel );
        cancelButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                onBackPressed();
            }
        } );
    }

    @Override
    public void onBackPressed()
    {
        // Both the cancel button and back close the screen with the hold and fade_out transition.
        finish();
        overridePendingTransition( R.anim.hold, R.anim.fade_out );
    }

    private void setupApplyWallpaperButton()
    {

        applyWallpaperButton =(Button) findViewById( R.id.btn_apply_theme_wallpaper );
        applyWallpaperButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                // Looks up the current page's wallpaper URL in ImageLoader's disk cache; the
                // wallpaper is applied only if a cached file exists, while the theme below is
                // applied either way.
                File f= ImageLoader.getInstance().getDiskCache().get( wallpapers.get(galleryPager.getCurrentItem()).getImageUrl() );
                if(f != null && f.exists()){
                    applyWallpaper(f);

                }
                PrefsHelper.putInt(AppConstants.currentThemeId, themes.get(galleryPager.getCurrentItem()).themeId);
                PrefsHelper.putInt(AppConstants.currentThemeType, themes.get(galleryPager.getCurrentItem()).themeType);
                Intent intent = new Intent(AppConstants.themeUseAction);
                LockerApplication.getAppContext().sendBroadcast(intent);

                Toast.makeText(context, getResources().getString(R.string.successful_application_theme), Toast.LENGTH_SHORT).show();

                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("use_wallpapertheme_way", "themeandwallpaper");
                hashMap.put("themeId", String.valueOf(PrefsHelper.getInt2(AppConstants.currentThemeId, 0)));
                FlurryAgent.logEvent("use_wallpapertheme", hashMap);
                showPasswordDetailIfNeeded();
            }
        } );
    }


    /**
     * Does nothing unless ThemeManager reports a current theme; otherwise copies the file into the
     * theme cache directory as wallpaper.jpg, replacing any earlier copy, and passes that path
     * with 28 to applyBlurredWallpaper.
     */
    private void applyWallpaper(File file) {
        if(ThemeManager.getInstance().getCurrentTheme()!=null){
            String cacheDir = ThemeFileUtil.getCacheDir().getPath();
            String filePath = cacheDir+"/wallpaper.jpg";
            File dir = new File(cacheDir);
            // mkdir creates only the last directory level, so the cache directory's parent must
            // already exist.
            if(!dir.exists()){
               dir.mkdir();
            }
            File originFile = new File(filePath);
            if(originFile.exists()){
               originFile.delete();
            }
            FileUtils.copyFile(file,filePath);
            WallpaperManager.applyBlurredWallpaper(filePath,28);
        }
    }

    /**
     * Fills themes and picks startIndex by matching theme ids, for example a selected theme
     * matching the third entry gives startIndex 2 and the counter "3/N". If either value is null,
     * it returns before the counter is set.
     */
    private void loadThemes()
    {
        try{
            themes = ThemeManager.getInstance().getRecommendedThemes();
            selectedTheme = (ThemeInfo)getIntent().getSerializableExtra("themeinfo");
        }catch (Exception e){
            e.printStackTrace();
        }


        if (themes == null || selectedTheme == null) {
            return;
        }
        for (int i = 0;i < themes.size();i++) {
            if (themes.get(i).themeId == selectedTheme.themeId) {
                startIndex = i;
                break;
            }
        }

        pageNumberView.setText(String.format("%d", startIndex + 1) + "/" + themes.size());
    }

    private void loadThemeView(int position) {
        // Reads the config from assets at a path built from the id, for example theme id 7 gives
        // "theme_7/conf.json"; if that yields null, the previous overlay stays in place.
        ThemeInfo themeInfo = ThemeInfoParser.loadThemeFromAssets("theme_" + String.valueOf(themes.get(position).themeId) + "/conf.json");
        if (themeInfo != null) {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            // The old overlay is removed before the new one is created, so the container holds at
            // most one theme view from this method.
            if (themeView != null) {
                themeContainer.removeView(themeView);
                themeView = null;
            }
            themeView = ThemeViewFactory.createThemeView(this, themeInfo, screenWidth);
            if (themeView != null) {
                themeContainer.addView(themeView);
                // Matches the bar state: the overlay's controls are hidden while the bars show and
                // shown once the bars are hidden.
                if (controlsVisible) {
                    setThemeChildrenVisibility(View.INVISIBLE);
                }
                else {
                    setThemeChildrenVisibility(View.VISIBLE);
                }
                // Only the first TSlideTextView child gets its shimmer started.
                for (int i = 0; i < themeView.getChildCount(); i++) {
                    View childView = themeView.getChildAt(i);
                    if (childView instanceof TSlideTextView)
                    {
                        TSlideTextView slideText = (TSlideTextView)childView;
                        slideText.startShimmer(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Finds the first ThemeBaseView among the container's children rather than using the themeView
     * field, and changes only its TSlideTextView and TBottomActionView children; it returns
     * quietly if there is no container or no theme view.
     */
    private void setThemeChildrenVisibility(int visibility) {
        if (themeContainer == null)
            return;
        int childCount = themeContainer.getChildCount();

        ThemeBaseView themeView = null;
        for (int i = 0; i < childCount; i++) {
            if (themeContainer.getChildAt(i) instanceof ThemeBaseView)
            {
                themeView = (ThemeBaseView)themeContainer.getChildAt(i);
                break;
            }
        }
        if (themeView == null)
            return;
        int themeChildCount = themeView.getChildCount();
        for (int i = 0; i < themeChildCount; i++) {
            View childView = themeView.getChildAt(i);
            if (childView instanceof TSlideTextView || childView instanceof TBottomActionView)
            {
                childView.setVisibility(visibility);
            }
        }
    }

    private void setupPager()
    {
        galleryPager= (GalleryViewPager) findViewById( R.id.image_pager );
        pageNumberView= (TextView) findViewById( R.id.page_number );
        galleryPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected( int arg0 )
            {
                if (themes != null) {
                    pageNumberView.setText((arg0 + 1) + "/" + themes.size());
                }
                updateArrowVisibility(arg0);
                // Each selected page replaces the overlay with the theme at that index.
                loadThemeView(arg0);
            }

            @Override
            public void onPageScrolled( int arg0, float arg1, int arg2 )
            {
                Log.v("WallpaperThemeShowActivity", "WallpaperThemeShowActivity onPageScolled arg0: " + arg0 + " arg1: " + arg1 + " arg2: " + arg2);
                // hide the theme overlay once a drag has moved past half the screen width
                if (scrolling) {
                    Log.v("WallpaperThemeShowActivity", "WallpaperThemeShowActivity intScrollDirection: " + lastScrollX + " arg2: " + arg2);
                    // The offset shrinking means the drag is heading toward the previous page.
                    // With width 1080 and offset 500, 1080 minus 500 is 580, which is more than
                    // 540, so the overlay is hidden.
                    if (lastScrollX > arg2) {
                        Log.v("WallpaperThemeShowActivity", "WallpaperThemeShowActivity right: ");
                        if ((screenWidth - arg2) > screenWidth / 2) {
                            themeContainer.setAlpha(0.0f);
                        }
                    } else if (lastScrollX != arg2 && (lastScrollX != 0 || arg2 == 0)){
                        Log.v("WallpaperThemeShowActivity", "WallpaperThemeShowActivity left: ");
                        if (arg2 > screenWidth / 2) {
                            themeContainer.setAlpha(0.0f);
                        }
                    }
                }
                // Updated on every callback, including while settling, so each sample is compared
                // with the one just before it.
                lastScrollX = arg2;
            }

            @Override
            public void onPageScrollStateChanged( int arg0 )
            {
                // Raw ViewPager states: 1 is dragging, 0 is idle and 2 is settling. A drag dims
                // the overlay to half, and release or idle stops tracking and restores full
                // opacity.
                if (arg0 == 1) {
                    themeContainer.setAlpha(0.5f);
                    scrolling = true;
                } else if (arg0 == 0 || arg0 == 2) {
                    scrolling = false;
                    lastScrollX = 0;
                    themeContainer.setAlpha(1.0f);
                }
            }
        } );
    }

    private void setupWallpaperAdapter()
    {


        if(themes==null||themes.size()==0){
            return;
        }else{
            wallpapers=new ArrayList<GRPhotoInfo>();
            for (int i = 0; i < themes.size(); i++){
                String url = "assets://theme_"+themes.get(i).themeId+"/wallpaper.jpg";
                GRPhotoInfo grPhotoInfo = new GRPhotoInfo();
                grPhotoInfo.setThumbUrl(url);
                grPhotoInfo.setImageUrl(url);
                wallpapers.add(grPhotoInfo);
            }
            pagerAdapter=new UrlPagerAdapter( this, wallpapers, ImageOptions.getExactOptions( ) );
            pagerAdapter.setOnImageTapListener( new BasePagerAdapter.OnImageTapListener()
            {
                @Override
                public void onImageTap( TouchImageView view )
                {

                    // Hiding disables the controls and slides the title up 52dp, the left bar left
                    // 52dp, the right bar right 52dp and the bottom bar down 100dp. Showing
                    // reverses each move and first hides the overlay's children again.
                    if (controlsVisible) {
                        setControlsClickable(false);
                        animateViewTranslation(titleBar, 0.0f, 0.0f, 0.0f, -AppUtils.dpToPx(context, 52.0f));
                        animateViewTranslation(leftLayout, 0.0f, -AppUtils.dpToPx(context, 52.0f), 0.0f, 0.0f);
                        animateViewTranslation(rightLayout, 0.0f, AppUtils.dpToPx(context, 52.0f), 0.0f, 0.0f);
                        animateViewTranslation(bottomLayout, 0.0f, 0.0f, 0.0f, AppUtils.dpToPx(context, 100.0f));
                    } else {
                        setControlsClickable(true);
                        setThemeChildrenVisibility(View.INVISIBLE);
                        animateViewTranslation(titleBar, 0.0f, 0.0f, -AppUtils.dpToPx(context, 52.0f), 0.0f);
                        animateViewTranslation(leftLayout, -AppUtils.dpToPx(context, 52.0f), 0.0f, 0.0f, 0.0f);
                        animateViewTranslation(rightLayout, AppUtils.dpToPx(context, 52.0f), 0.0f, 0.0f, 0.0f);
                        animateViewTranslation(bottomLayout, 0.0f, 0.0f, AppUtils.dpToPx(context, 100.0f), 0.0f);
                    }
                    // Flipped as soon as the 200 ms animations start, so their onAnimationEnd
                    // handlers see the new state.
                    controlsVisible = !controlsVisible;
                }
            } );
            galleryPager.setAdapter( pagerAdapter );

        }

    }

    /**
     * Runs a 200 ms translation whose final offset is kept by fillAfter. Each of the four bar
     * animations calls onAnimationEnd, and when the bars are now hidden this makes the overlay's
     * children visible.
     */
    private void animateViewTranslation(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!controlsVisible) {
                    setThemeChildrenVisibility(View.VISIBLE);
                }
            }
        });
        view.startAnimation(translateAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // onCreate can finish before any overlay exists, so both the container and the overlay
            // are checked before it is removed; the ImageLoader memory cache is then cleared.
            if (themeContainer != null && themeView != null) {
                themeContainer.removeView(themeView);
                themeView = null;
            }
            ImageLoader.getInstance().clearMemoryCache();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
}
