/*
 * Shows a full-screen preview of one theme, received as a serialized ThemeInfo extra, as two
 * images in a horizontal scroll container sized to a 9:16 frame. The single button's role depends
 * on whether ThemeManager already holds the theme: owned themes open the photo selector for
 * composing, and other themes are downloaded through ThemeDownloadManager, with a progress dialog
 * shown from the start of the download until success or failure. A receiver registered in onCreate
 * and removed in onDestroy reacts to the theme-use broadcast by prompting for a password and
 * re-enabling the locker service when needed. Preview bitmaps are recycled when the window
 * detaches.
 */
package com.brinedor.locker.theme;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerAnalytics;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.ImageOptions;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.activity.PasswordDetailActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.obrora.activity.AlbumsPhotoSelectorActivity;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.theme.ThemeDownloadManager.DownloadCallback;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ThemeDetailsActivity extends FullscreenActivity implements ViewPager.OnPageChangeListener {
    private ThemeInfo themeInfo;
    private Button useButton;
    private ProgressDialog progressDialog;
    private ImageView cancelView;
    private BroadcastReceiver receiver;

    private HorizontalScrollView scrollView;
    private LinearLayout container;
    private ImageView firstImage, secondImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theme_details);

        WallPaperBlurView wallPaperBlurView = (WallPaperBlurView) findViewById(R.id.blur_bg);
        wallPaperBlurView.refreshBlur();

        useButton = (Button) findViewById(R.id.use_it);
        useButton.setOnClickListener(new UseButtonClickListener());

        // Must be assigned before initImages, which reads the theme id and URLs from it and
        // relabels useButton, so both useButton and themeInfo are set before that call.
        themeInfo = (ThemeInfo) getIntent().getSerializableExtra("ThemeInfo");

        initImages();
        initCancel();

        // The receiver stays registered for the whole life of the activity and listens only for
        // the theme-use action.
        receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.themeUseAction);
        registerReceiver(receiver, intentFilter);
    }

    private void initImages() {
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
        container = (LinearLayout) findViewById(R.id.linearLayout);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;

        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        int otherHeight = AppUtils.dpToPx(this,150f);

        int shouldOffsetHeight = otherHeight + statusBarHeight;

        // Leaves 150dp plus the status bar free for the other controls. Example: a 1920px screen
        // with a 72px status bar at density 3 gives an offset of 450 + 72 = 522, so viewHeight is
        // 1398 and viewWidth is (int)(1398 / 16f * 9) = 786.
        int viewHeight = height - shouldOffsetHeight;
        int viewWidth = (int) (viewHeight / 16f * 9); /*横竖的比例是9/16*/

        // An owned theme's images come from its unpacked cache folder instead of the network.
        if(ThemeManager.getInstance().containsMyTheme(themeInfo.themeId)){
            firstImage = new ImageView(this);
            try {
                String iPath = "";
                String pPath = "";

                // Both file names must be present. Otherwise neither image is added, but the
                // button is still relabelled to make.
                if (!TextUtils.isEmpty(themeInfo.iconUrl) && !TextUtils.isEmpty(themeInfo.passwordUrl)) {
                    iPath = "file:///" + ThemeFileUtil.getCachePath(ThemeInfo.getFolderName(themeInfo.themeId)) +
                        "/" + themeInfo.iconUrl;
                    pPath = "file:///" + ThemeFileUtil.getCachePath(ThemeInfo.getFolderName(themeInfo.themeId)) +
                        "/" + themeInfo.passwordUrl;

                    // For themes with fromType 1, the stored values are used directly as image
                    // URLs instead of as file names inside the cache folder.
                    if(themeInfo.fromType == 1){
                        iPath = themeInfo.iconUrl;
                        pPath = themeInfo.passwordUrl;
                    }
                 }

                if(!TextUtils.isEmpty(iPath) && !TextUtils.isEmpty(pPath)){
                    loadImage(firstImage, iPath);
                    firstImage.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
                    firstImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    container.addView(firstImage);

                    secondImage = new ImageView(this);
                    loadImage(secondImage, pPath);
                    secondImage.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
                    secondImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    container.addView(secondImage);

                }

                useButton.setText(getResources().getString(R.string.make));

            } catch (Exception e) {
            }

        } else {
            // For themes that are not owned, the remote URLs are loaded. An empty URL just leaves
            // that view blank through loadImage.
            firstImage = new ImageView(this);
            firstImage.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
            firstImage.setScaleType(ImageView.ScaleType.FIT_XY);
            loadImage(firstImage, themeInfo.iconUrl);
            container.addView(firstImage);

            secondImage = new ImageView(this);
            secondImage.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
            secondImage.setScaleType(ImageView.ScaleType.FIT_XY);
            loadImage(secondImage, themeInfo.passwordUrl);
            container.addView(secondImage);

            useButton.setText(getResources().getString(R.string.download));

        }


    }

    private void initCancel() {
        cancelView = (ImageView) findViewById(R.id.btn_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        this.finish();
        // The exit animation must be set right after finish() so that it replaces the default
        // transition.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering happens inside a try so that an exception, such as for a receiver that is
        // not registered, does not escape onDestroy.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * The page-change callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
    }

    private void useTheme() {
        // Only themeType 0 is handled; for any other type the button does nothing.
        if (themeInfo.themeType == 0) {
            if (ThemeManager.getInstance().containsMyTheme(themeInfo.themeId)) {
                openComposeActivity();
            } else {
                downloadTheme();
            }
        }
    }

    private void openComposeActivity() {
        ThemeInfo loadComposeThemeInfo;
        // A fromType 1 theme is composed from the in-memory info. Other themes are re-read from
        // conf.json inside the theme's cache folder, so a failed parse returns null.
        if(themeInfo.fromType == 1){
            loadComposeThemeInfo = themeInfo;
        }else{
            String configPath = ThemeFileUtil.getCachePath(ThemeInfo.getFolderName(themeInfo.themeId) +
                "/conf.json");
            loadComposeThemeInfo = ThemeInfoParser.loadThemeFromFile(configPath);
        }

        // With no compose info, the method returns silently and no screen opens.
        if (loadComposeThemeInfo == null || loadComposeThemeInfo.getComposeInfo() == null) {
            return;
        }

        Intent intent = new Intent(getApplicationContext(), AlbumsPhotoSelectorActivity.class);
        // The selector receives the number of images the compose layout needs and the theme id.
        intent.putExtra("SelectedComposeInfoImageCount", loadComposeThemeInfo.getComposeInfo().k);
        intent.putExtra("SelectedThemeInfoId", loadComposeThemeInfo.themeId);
        startActivity(intent);
    }

    private void downloadTheme() {

        // Without a connection, a toast is shown and no download is started.
        if (!TCommUtil.checkNetWorkConnection(this)) {
            Toast.makeText(this, getResources().getString(R.string.network_connect_error), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // The download stops here when the helper reports that the theme needs a newer app and has
        // shown its toast.
        if (AppUtils.showUpdateToastIfOutdated(themeInfo, this)) {
            return;
        }

        ThemeDownloadManager.getInstance().downloadTheme(themeInfo, new DownloadCallback() {
            @Override
            public void onStart(ThemeInfo themeInfo) {
                showProgress(getResources().getString(R.string.download_please_later));
            }

            @Override
            public void onProgress(ThemeInfo themeInfo, float progress) {
            }

            @Override
            public void onSuccess(ThemeInfo info) {
                Log.v("ThemeDetailsActivity", "ThemeDetailsActivity downloadFinished");
                if (info == null) {
                    Log.v("ThemeDetailsActivity", "ThemeDetailsActivity downloadFinished getComposeInfo is null");
                } else if (info.themeType == 0 && info.getComposeInfo() != null) {
                    Log.v("ThemeDetailsActivity", "ThemeDetailsActivity downloadFinished getComposeInfo is not  null");
                    ThemeManager.getInstance().addTheme(info);
                    useButton.setText(getResources().getString(R.string.make));

                    Intent intent = new Intent(AppConstants.themeDownloadSuccessAction);
                    intent.putExtra(AppConstants.themeIdExtra, info.themeId);
                    sendBroadcast(intent);

                    openComposeActivity();

                }

                // Reached on every success path, including a null info, so the dialog from onStart
                // is always closed.
                hideProgress();
            }

            @Override
            public void onFailure(ThemeInfo previewRequestObj) {
                Log.v("ThemeDetailsActivity", "ThemeDetailsActivity downloadFailed");
                hideProgress();
                Toast.makeText(ThemeDetailsActivity.this, getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
            }
        });
        // Logged as soon as the request is handed off, whether or not the download later succeeds.
        LockerAnalytics.logThemeDownloaded(themeInfo.themeId);
    }

    protected void showProgress(String message) {
        // This parses as (dialog showing) || finishing, so no second dialog is stacked and none is
        // shown on a closing activity.
        if ((progressDialog != null) && progressDialog.isShowing() || isFinishing()) {
            return;
        }

        try {
            progressDialog = ProgressDialog.show(this, "", message);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            // The cancel listener is empty, so cancelling only closes the dialog.
            progressDialog.setCancelable(true);
        } catch (Exception e) {
        }

    }

    protected void hideProgress() {

        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            try {
                progressDialog.dismiss();
                // Clearing the reference makes the next showProgress build a fresh dialog instead
                // of skipping.
                progressDialog = null;
            } catch (Exception e) {
            }

        }
    }

    /**
     * Handles the theme-use broadcast while this screen is alive. Failures are printed and not
     * rethrown.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(AppConstants.themeUseAction)) {

                try {
                    int password_mode = PrefsHelper.getInt2(AppConstants.currentPasswordMode, 0);
                    int theme_type = PrefsHelper.getInt2(AppConstants.currentThemeType, 0);
                    // Both stored values default to 0, so a device with neither value saved is
                    // sent to the password setup screen.
                    if (password_mode == 0 && theme_type == 0) {
                        PasswordDetailActivity.launch(ThemeDetailsActivity.this, 1, false, 100);
                    }

                    // The stored flag defaults to true, so this block runs only when the locker
                    // has been explicitly switched off.
                    if (!PrefsHelper.getBoolean2(AppConstants.lockerOpenKey, true)) {
                        // The broadcast's action string is the same key used for the stored flag.
                        Intent switchMessenger = new Intent(AppConstants.lockerOpenKey);
                        context.sendBroadcast(switchMessenger);

                        PrefsHelper.putBoolean(AppConstants.lockerOpenKey, true);


                        // Stopping before starting restarts the locker service so that it runs
                        // after the flag is turned back on.
                        LockerService.stopLocker(ThemeDetailsActivity.this);
                        LockerService.startLocker(ThemeDetailsActivity.this);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    public class UseButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Any exception thrown while using or downloading the theme is swallowed, so a tap can
            // fail without any visible message.
            try {
                useTheme();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null or empty URL clears the view instead of starting a load.
     */
    private static void loadImage(ImageView thumbView, String url) {
        if (thumbView != null && url != null && url.length() > 0) {
            ImageLoader.getInstance().displayImage(url, thumbView, ImageOptions.getDefaultOptions(), null, null);
        } else {
            thumbView.setImageBitmap(null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        recycleImage(firstImage);
        recycleImage(secondImage);
    }

    /**
     * Acts only on a BitmapDrawable whose bitmap exists and is not already recycled, so repeated
     * calls are harmless.
     */
    public static void recycleImage(ImageView imageView){
        Drawable d;
        Bitmap tmpbitmap=null;
        if(imageView!=null&&(d=imageView.getDrawable())!=null&&(d instanceof BitmapDrawable)){
            tmpbitmap = ((BitmapDrawable)d).getBitmap();
            if(tmpbitmap!=null&&!tmpbitmap.isRecycled())
                tmpbitmap.recycle();
        }
    }

}
