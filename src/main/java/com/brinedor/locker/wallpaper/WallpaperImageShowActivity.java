/*
 * Shows a full-screen preview of one wallpaper, received as the "wallpaper" intent extra, in a
 * single-page gallery pager. It offers apply, save and compose actions. Each action first looks up
 * the full image URL in ImageLoader's disk cache and acts on the file at once if it exists.
 * Otherwise it calls downloadImage with a tag ("USE_IMAGE", "DOWNLOAD_IMAGE" or "MAKE_IMAGE") that
 * chooses what runs when loading completes. Applying copies the image to the theme cache directory
 * as wallpaper.jpg. Composing opens AlbumsComposeActivity with the file and the stored theme id. A
 * progress dialog covers each download.
 */
package com.brinedor.locker.wallpaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerAnalytics;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.FileUtils;
import com.brinedor.locker.Utils.ImageOptions;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.obrora.activity.AlbumsComposeActivity;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.wallpaper.model.GRPhotoInfo;
import com.brinedor.locker.wallpaper.model.GalleryViewPager;
import com.brinedor.locker.wallpaper.model.UrlPagerAdapter;
import com.brinedor.locker.wallpaper.model.WallpaperModel;
import com.brinedor.lockeryqnn.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class WallpaperImageShowActivity extends FullscreenActivity {
    private ProgressDialog progressDialog;
    private GalleryViewPager galleryPager;
    private UrlPagerAdapter pagerAdapter;
    private ImageView downloadButton;
    private Button applyButton;
    private Button obroraButton;
    private ImageView cancelButton;
    private RelativeLayout bottomLayout;
    private FrameLayout titleBar;
    private Context context;
    private FrameLayout themeLayout;

    private WallpaperModel wallpaper;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ArrayList<GRPhotoInfo> photoInfos;
    /**
     * The photo all three action buttons work on; set in setupPager when the intent carried a
     * wallpaper.
     */
    private GRPhotoInfo currentPhoto;

    private boolean isActive = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_imageshow);

        titleBar = (FrameLayout)this.findViewById(R.id.title_bar);
        bottomLayout = (RelativeLayout)this.findViewById(R.id.bootom_layout);
        themeLayout = (FrameLayout) this.findViewById(R.id.wallpaper_theme_layout);

        context = this;
        // Order matters: setupDownloadButton looks up galleryPager, and readWallpaperFromIntent
        // fills wallpaper, and both are needed by setupPager.
        setupDownloadButton();
        readWallpaperFromIntent();
        setupPager();
        setupApplyButton();
        setupCancelButton();
        setupObroraButton();

        // Hides the navigation bar on devices AppUtils reports as Meizu or without a menu key.
        if(AppUtils.isMeizuOrNoMenuKey(this)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        adjustLayoutForTheme();
    }

    private void adjustLayoutForTheme(){
        final ThemeInfo info = ThemeManager.getInstance().getCurrentTheme();

        if (info != null) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void setupObroraButton() {
        obroraButton = (Button) findViewById(R.id.application_obrora_buttion);
        obroraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a cached file, compose starts at once. Otherwise the download is tagged
                // "MAKE_IMAGE" so onLoadingComplete calls composeWithImage.
                File f = ImageLoader.getInstance().getDiskCache().get(currentPhoto.getImageUrl());
                if (f != null && f.exists()) {
                    composeWithImage(currentPhoto.getImageUrl());
                } else {
                    downloadImage(currentPhoto.getImageUrl(), "MAKE_IMAGE");
                }

                // Logged on every tap, whether or not composing actually starts.
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("useway", "wallpaper_obrora");
                FlurryAgent.logEvent("usewallpaperway_壁纸使用方式", parameters);
            }
        });

        // The compose button is made visible only when the current theme has themeType 0, a
        // compose info, and composeType 1. With no theme, a toast is shown during setup instead.
        ThemeInfo info = ThemeManager.getInstance().getCurrentTheme();
        if (info == null) {
            Toast.makeText(context, getResources().getString(R.string.choose_a_theme), Toast.LENGTH_SHORT).show();
        } else if (info.themeType == 0 && info.getComposeInfo() != null){
            if (info.getComposeInfo().composeType == 1) {
                obroraButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupCancelButton() {
                cancelButton    =  (ImageView)findViewById(R.id.btn_cancel);

                cancelButton.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        // Delegates to onBackPressed so cancelling uses the same exit animation.
                        onBackPressed();
                    }
                });
    }
    @Override
    public void onBackPressed() {
        finish();
        // The hold/fade_out pair mirrors the fade_in/hold pair the list fragment uses when opening
        // this screen.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    private void setupApplyButton() {
        applyButton = (Button)findViewById(R.id.applcation_buttion);
        applyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
       
                // Without a current theme, the button only shows a toast: nothing is downloaded or
                // logged.
                if(ThemeManager.getInstance().getCurrentTheme() == null) {
                    Toast.makeText(context, getResources().getString(R.string.choose_a_theme), Toast.LENGTH_SHORT).show();
                } else{
                    File f = ImageLoader.getInstance().getDiskCache().get(currentPhoto.getImageUrl());
                    if(f != null && f.exists()) {
                        applyWallpaper(f);
                    } else {
                        downloadImage(currentPhoto.getImageUrl(), "USE_IMAGE");
                    }

                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("useway", "wallpaper_直接使用");
                    FlurryAgent.logEvent("usewallpaperway_壁纸使用方式", parameters);
                }

            }
        });
    }

    private void applyWallpaper(File f) {
        ThemeInfo info = ThemeManager.getInstance().getCurrentTheme();
        if (info != null) {
            // The target is always <theme cache dir>/wallpaper.jpg. mkdir creates only that one
            // directory level, and any old file is deleted before the copy.
            String cacheDirPath = ThemeFileUtil.getCacheDir().getPath();
            String filePath = cacheDirPath + "/wallpaper.jpg";

            File file = new File(cacheDirPath);
            if (!file.exists()) {
                file.mkdir();
            }
            File oldFile = new File(filePath);
            if (oldFile.exists()) {
                oldFile.delete();
            }
            boolean result = FileUtils.copyFile(f, filePath);
            // The toast reports the copy result. The blur call below runs with the same path and
            // argument 28 whether or not the copy succeeded.
            Toast.makeText(getApplicationContext(), result ? getResources().getString(R.string.successful_application_theme) : getResources().getString(R.string.fail_application_theme), Toast.LENGTH_LONG).show();

            WallpaperManager.applyBlurredWallpaper(filePath, 28);
        }
    }

    public void downloadImage(String imgUrl,final String tag) {
        // Without a network connection only a toast appears, and the tagged action never runs.
        if (!TCommUtil.checkNetWorkConnection(this.context)){
            Toast.makeText(this.context, this.context.getResources().getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
        } else {
            imageLoader.loadImage(imgUrl, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    // The dialog opens when loading starts and is closed in onLoadingFailed and
                    // onLoadingComplete.
                    showProgress(getResources().getString(R.string.download_please_later));
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    hideProgress();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                    if (loadedImage != null) {
                        // The tag decides the follow-up. "USE_IMAGE" reads the freshly cached file
                        // again and applies it. "DOWNLOAD_IMAGE" saves the decoded bitmap.
                        // "MAKE_IMAGE" composes. Any other tag does nothing beyond hiding the
                        // dialog.
                        if(tag.equals("USE_IMAGE")) {
                            File f = ImageLoader.getInstance().getDiskCache().get(imgUrl);
                            if (f != null && f.exists()) {
                                applyWallpaper(f);
                            }
                        } else if(tag.equals("DOWNLOAD_IMAGE")) {
                            // Saving the bitmap and scanning it into the media store run on a new
                            // thread. Only the success toast is posted back with runOnUiThread; a
                            // null file shows nothing.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    final File imageFile = FileUtils.saveBitmap(loadedImage);
                                    if (null != imageFile) {
                                        FileUtils.scanMediaFile(imageFile.getAbsolutePath(), WallpaperImageShowActivity.this);
                                    }

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (null != imageFile) {
                                                Toast.makeText(WallpaperImageShowActivity.this, getResources().getString(R.string.save_success),
                                                        Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    });

                                }
                            }).start();
                        } else if(tag.equals("MAKE_IMAGE")) {
                            composeWithImage(imgUrl);
                        }
                    }
                    // Runs right after the action is started, so for "DOWNLOAD_IMAGE" the dialog
                    // closes before the background save finishes.
                    hideProgress();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });

        }
    }

    private void composeWithImage(String imgUrl) {
        File f = ImageLoader.getInstance().getDiskCache().get(imgUrl);
        // The id defaults to -1 when nothing is stored. The check rejects only 0, so with a cached
        // file and no stored id, -1 passes and is sent to the compose screen.
        int themeId = PrefsHelper.getInt2(AppConstants.currentThemeId, -1);
        if (f != null && themeId != 0) {
            try {
                // The cached file is scanned into the media store before the compose screen is
                // launched with its file URI.
                FileUtils.scanMediaFile(f.getAbsolutePath(), WallpaperImageShowActivity.this);

                Intent intent = new Intent(context, AlbumsComposeActivity.class);
                ArrayList<String> uris = new ArrayList<String>(1);
                uris.add(f.toURI().toString());
                // The compose screen receives a one-element list of URI strings plus the theme id;
                // any exception during launch is printed and ignored.
                intent.putStringArrayListExtra("SelectedImageUriStrings", uris);
                intent.putExtra("SelectedThemeInfoId", themeId);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void readWallpaperFromIntent(){
        try {
            // A missing or mistyped extra leaves wallpaper null, and setupPager then builds no
            // pager content.
            wallpaper = (WallpaperModel)getIntent().getSerializableExtra("wallpaper");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(wallpaper == null){

        }
    }

    private void setupDownloadButton() {
        // galleryPager is looked up here rather than in setupPager, which is why this setup must
        // run first.
        galleryPager = (GalleryViewPager)this.findViewById(R.id.image_pager);
        downloadButton = (ImageView)findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                File f = ImageLoader.getInstance().getDiskCache().get(currentPhoto.getImageUrl());
                if (f != null && f.exists()) {
                    // A cached image is copied with FileUtils.backupFile and the result is shown
                    // as a toast. Otherwise it is downloaded and saved from the decoded bitmap.
                    boolean result = FileUtils.backupFile(f);
                    if (result) {
                        Toast.makeText(WallpaperImageShowActivity.this, WallpaperImageShowActivity.this.getResources().getString(R.string.save_success),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WallpaperImageShowActivity.this, WallpaperImageShowActivity.this.getResources().getString(R.string.save_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                } else{
                    downloadImage(currentPhoto.getImageUrl(), "DOWNLOAD_IMAGE");
                }

                // The download event is logged on every tap, even before any asynchronous save
                // completes.
                LockerAnalytics.logImageDownloaded();
            }
        });
    }

    private void setupPager() {
        if(wallpaper != null) {
            // Builds a one-page pager from the wallpaper's thumbnail and full-image URLs, using
            // the no-cache display options.
            photoInfos = new ArrayList<GRPhotoInfo>();
            currentPhoto = new GRPhotoInfo();

            currentPhoto.setThumbUrl(wallpaper.thumb_url);
            currentPhoto.setImageUrl(wallpaper.pic_url);
            photoInfos.add(currentPhoto);
            pagerAdapter = new UrlPagerAdapter(this, photoInfos, ImageOptions.getNoCacheOptions());
            galleryPager.setAdapter(pagerAdapter);
        }
    }

    protected void showProgress(String msg) {
        // A new dialog is shown only when none is showing and the activity is not finishing. Any
        // exception from showing it is swallowed.
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (!this.isFinishing()) {
                try {
                    progressDialog = ProgressDialog.show(this, "", msg);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {

                        }
                    });
                    // Cancelable with an empty cancel listener, so backing out closes the dialog
                    // while the image load carries on.
                    progressDialog.setCancelable(true);
                } catch (Exception e) {

                }
            }
        }
    }

    protected void hideProgress() {
        // Dismissal is skipped while the activity is finishing. The reference is cleared only
        // after a successful dismiss, so the next showProgress sees no open dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!this.isFinishing()) {
                try {
                    progressDialog.dismiss();
                    progressDialog = null;
                } catch (Exception e) {

                }
            }
        }
    }
}
