/*
 * Lets the user pick an image from any app that serves image content, crops it square and stores
 * it as the blurred lock-screen wallpaper. onCreate starts the picker with request code 3021. Its
 * result starts SquareImageCropActivity with code 3022. The cropped bitmap is then read from
 * LockerApplication on a worker thread, written to disk by saveWallpaper and reported to the main
 * thread through handler. The static wallpaperPath is set by saveWallpaper and read by handler, so
 * the save must finish before the message that applies it is handled.
 */
package com.brinedor.locker.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.view.crop.SquareImageCropActivity;
import com.brinedor.locker.wallpaper.WallpaperManager;
import com.brinedor.lockeryqnn.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class LocalWallpaperSelectorActivity extends FullscreenActivity {
    private ProgressDialog progressDialog;
    /**
     * Static, so every instance shares it. It is null until saveWallpaper runs, and handler skips
     * applying the wallpaper while it is null or empty.
     */
    private static String wallpaperPath;

    /**
     * Built as a field initializer while the activity is created on the main thread, so
     * handleMessage runs there and can show toasts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The wallpaper is applied only when the message reports success and a path exists.
            // The toast is shown in every case, using the message's tip text, or empty text when
            // no tip was set.
            if (!TextUtils.isEmpty(wallpaperPath) && msg.getData().getBoolean("success", false)) {
                WallpaperManager.applyBlurredWallpaper(wallpaperPath, 28);
            }
            Toast.makeText(LocalWallpaperSelectorActivity.this, msg.getData().getString("tip", ""), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_wallpaper);
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(i, 3021);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, from either the picker or the cropper, closes the
        // activity without saving anything.
        if (resultCode != RESULT_OK) {
            finish();
        } else {
            switch (requestCode) {
                case 3021:
                    // A missing Intent or Uri falls through without calling finish, so the
                    // activity stays open.
                    if (data != null) {
                        Uri uri = data.getData();
                        if (null != uri) {

                            Intent intent2 = new Intent();
                            intent2.setClass(this, SquareImageCropActivity.class);
                            intent2.setData(uri);
                            try {
                                startActivityForResult(intent2, 3022);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 3022:
                    // The cropper leaves its output in LockerApplication. Reading, compressing and
                    // writing it run off the main thread while the progress dialog shows.
                    showProgress(getResources().getString(R.string.processing_tip));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap cropedImg = ((LockerApplication) getApplication()).getBitmap();
                            // Each of the three outcomes posts exactly one message: true with the
                            // success tip, or false with save_fail when the write fails or no
                            // bitmap is held.
                            if (cropedImg != null) {
                                if (saveWallpaper(cropedImg)) {
                                    Message msg = Message.obtain();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("tip", getResources().getString(R.string.successful_use_theme));
                                    bundle.putBoolean("success", true);
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                } else {
                                    Message msg = Message.obtain();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("tip", getResources().getString(R.string.save_fail));
                                    bundle.putBoolean("success", false);
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                }
                            }else {
                                Message msg = Message.obtain();
                                Bundle bundle = new Bundle();
                                bundle.putString("tip", getResources().getString(R.string.save_fail));
                                bundle.putBoolean("success", false);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                            ((LockerApplication) getApplication()).recycleBitmap();
                            // Both calls run on the worker thread after the result message has
                            // been queued to handler.
                            dismissProgress();
                            finish();
                        }
                    }).start();
                    break;
            }
        }

    }

    protected void showProgress(String tip) {
        // A dialog that is already showing is left as it is, so repeated calls don't stack
        // dialogs. Nothing is shown once the activity is finishing, and any error while showing is
        // printed and ignored.
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (!LocalWallpaperSelectorActivity.this.isFinishing()) {
                try {
                    progressDialog = ProgressDialog.show(LocalWallpaperSelectorActivity.this, "", tip);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    // Back can cancel the dialog but outside taps cannot. The cancel listener does
                    // nothing, so the worker thread keeps going.
                    progressDialog.setCancelable(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets wallpaperPath to wallpaper.jpg in the theme cache directory, creates that directory
     * when it is missing, and writes the bitmap there. It returns false if opening, compressing or
     * closing the stream throws. The bitmap is recycled before returning in every case, so callers
     * must not use it afterwards.
     */
    public static boolean saveWallpaper(Bitmap cropedImg) {
        String path = ThemeFileUtil.getCacheDir().getPath();
        wallpaperPath = path + "/wallpaper.jpg";
        File cover = new File(path);
        FileOutputStream fis = null;
        boolean result = true;
        if (!cover.exists()) {
            // mkdir creates only the last directory level and its result is not read. If the
            // directory is still missing, opening the file below throws FileNotFoundException,
            // which makes the result false.
            cover.mkdir();
        }
        File image = new File(wallpaperPath);

        try {
            fis = new FileOutputStream(image);
            // With PNG the quality argument of 100 has no effect, because PNG is lossless.
            cropedImg.compress(Bitmap.CompressFormat.PNG, 100, fis);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed close also makes the method return false, even when compress did
                    // not throw.
                    result = false;
                }
            }
        }

        // A null bitmap makes compress throw inside the try, which is caught as a failure. This
        // check then skips recycling.
        if (cropedImg != null && !cropedImg.isRecycled()) {
            cropedImg.recycle();
        }
        return result;
    }

    protected void dismissProgress() {

        // Only a dialog that is showing is dismissed, and only while the activity is not
        // finishing. The field is cleared only after dismiss returns without an error.
        if (progressDialog != null && progressDialog.isShowing()
                && !this.isFinishing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
