/*
 * A live wallpaper that shows the current theme's wallpaper image stretched to the screen size.
 * The engine loads and scales the bitmap once when it is created, draws it each time the wallpaper
 * becomes visible, and recycles it when destroyed. A failed load leaves the background null, and
 * visibility changes then post a canvas with nothing drawn.
 */
package com.brinedor.locker.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.FileUtils;
import com.brinedor.locker.theme.ThemeManager;

public class LockLiveWallPaperService extends WallpaperService {

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    class WallpaperEngine extends WallpaperService.Engine {

        Canvas canvas = null;
        Paint paint = null;

        Bitmap background = null;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            String imgPath = ThemeManager.getInstance().getWallpaperPath();

            try {
                Bitmap bgBitmap = null;
                if (imgPath.startsWith("assets://")) {
                    String imgName = imgPath.replace("assets://", "");
                    bgBitmap = FileUtils.loadAssetBitmap(LockerApplication.getAppContext(), imgName);
                } else {
                    bgBitmap = FileUtils.loadBitmapFromPath(imgPath);
                }

                if (bgBitmap != null) {

                    // Recycles a previously scaled bitmap before it is replaced.
                    if (background != null) {
                        background.recycle();
                        background = null;
                    }

                    final int width = bgBitmap.getWidth();
                    final int height = bgBitmap.getHeight();
                    // Width and height are scaled independently, which stretches the image to the
                    // exact screen size and ignores its aspect ratio. A 540×960 image on a
                    // 1080×1920 screen scales by 2.0 on both axes; on a 1080×2160 screen it scales
                    // by 2.0 and 2.25.
                    final float scaleWidth = ((float) AppUtils.getScreenWidth(LockerApplication.getAppContext())) / width;
                    final float scaleHeight = ((float) (AppUtils.getScreenHeight(LockerApplication.getAppContext()))) / height;

                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);

                    background = Bitmap.createBitmap(bgBitmap, 0, 0, width, height,
                            matrix, true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Created even when loading failed; it is passed to drawBitmap with anti-aliasing on.
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(2);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                SurfaceHolder holder = getSurfaceHolder();
                try {
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        if (background != null) {
                            // Black fill under the bitmap; when there is no bitmap, nothing is
                            // drawn but the locked canvas is still posted.
                            canvas.drawColor(Color.argb(255, 0, 0, 0));
                            canvas.drawBitmap(background, 0, 0, paint);
                        }
                    }
                } finally {
                    // Posts the canvas whenever one was obtained, even if drawing threw.
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            try {
                // Released when the engine is destroyed.
                if (background != null) {
                    background.recycle();
                    background = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
