/*
 * Shows a picked image behind a crop frame and produces the cropped bitmap when the user saves.
 * onCreate decodes the image from the intent's content URI, downsampled so that neither side
 * exceeds the smaller of the screen height and 2048 pixels. initImage and initCropRect then fit
 * the image into a screen-sized area, give the fitted rectangle to the crop overlay and build the
 * display matrix. The rotate button turns sourceBitmap by 90 degrees and runs that setup again.
 * Saving redraws the source at outputScale with the same geometry, cuts out the overlay's current
 * crop rectangle and stores the result on the application object.
 */
package com.brinedor.locker.view.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.IOException;
import java.io.InputStream;

public class SquareImageCropActivity extends FullscreenActivity {

    private FrameLayout cancelButton;
    private FrameLayout saveButton;
    private FrameLayout rotateButton;
    private ImageView imageView;
    private boolean saving;
    private CropImageView cropView;
    /**
     * Display scale that imageMatrix applies to sourceBitmap, chosen in applyRotation so the
     * scaled bitmap covers the rotated crop area.
     */
    private float scale = 1L;
    /**
     * Angle in degrees used by both imageMatrix and cropBitmap; it is set only through
     * applyRotation.
     */
    private float rotation = 0L;
    private Bitmap sourceBitmap;
    /**
     * Screen-space rectangle inside the image area with the fitted bitmap's aspect ratio;
     * cropBitmap measures the overlay's crop rectangle relative to it.
     */
    private Rect cropRect;
    /**
     * Factor from screen pixels to sourceBitmap pixels, recomputed by initCropRect whenever the
     * source changes.
     */
    private float outputScale = 1L;
    private Matrix imageMatrix;
    /**
     * Size in screen pixels of the area that cropBitmap draws; it stays zero until applyRotation
     * runs, and cropBitmap returns null while it is zero.
     */
    private float rotatedWidth = 0;
    private float rotatedHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);

        WallPaperBlurView  blurView = (WallPaperBlurView)findViewById(R.id.blur_bg);
        blurView.refreshBlur();

        FrameLayout imageArea = (FrameLayout) findViewById(R.id.ly_imgae_area);

        // The image area is the screen minus 6dp of width and 62+95dp of height; applyRotation,
        // computeImageRect and computeCropRect recompute the same numbers and must stay in step
        // with these.
        int maxWidth = getResources().getDisplayMetrics().widthPixels - TCommUtil.dip2px(this, 6);
        int maxHeight = getResources().getDisplayMetrics().heightPixels - TCommUtil.dip2px(this, 62+95);
        FrameLayout.LayoutParams imageAreaParams = new FrameLayout.LayoutParams(maxWidth, maxHeight, Gravity.CENTER);

        imageView = new ImageView(this);

        // The ImageView is added first, so the crop overlay, added second with the same size and
        // gravity, is drawn on top of it.
        imageArea.addView(imageView, imageAreaParams);
        cropView = new CropImageView(this);
        imageArea.addView(cropView, imageAreaParams);

        cancelButton = (FrameLayout) findViewById(R.id.btn_cancel);
        saveButton = (FrameLayout) findViewById(R.id.btn_save);
        rotateButton = (FrameLayout) findViewById(R.id.btn_rotate);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateSource();
            }
        });
        // loadBitmap leaves sourceBitmap null when decoding fails, and in that case the activity
        // closes without setting a result here.
        loadBitmap();
        if (sourceBitmap == null) {
            finish();
            return;
        } else
            initImage();
    }

    private void initImage() {

        imageView.setImageBitmap(sourceBitmap);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        initCropRect();
    }
    private void initCropRect() {
        // contentRect is where the whole bitmap lands when fitted into the area; the overlay
        // receives its own copy of it.
        RectF contentRect = computeCropRect();

        cropView.setCropContentRect(new RectF(contentRect));
        cropView.setFloatRationWH(0.5625F);
        cropRect = computeImageRect(contentRect);
        // For example, a 1000-pixel-wide bitmap shown 500 pixels wide in cropRect gives an
        // outputScale of 2.
        outputScale = (float)(sourceBitmap.getWidth())/cropRect.width();
        // Display rotation always starts at 0 degrees; turning the picture is done by rotating
        // sourceBitmap itself.
        applyRotation(0);
    }

    private void applyRotation(float rotation) {
        this.rotation = rotation;
        float maxWidth = getResources().getDisplayMetrics().widthPixels - TCommUtil.dip2px(this, 6);
        float maxHeight = getResources().getDisplayMetrics().heightPixels - TCommUtil.dip2px(this, 62+95);
        // At 0 degrees newWidth and newHeight equal cropRect's size, and rotatedWidth and
        // rotatedHeight come out the same after truncation to int.
        double radians = rotation * Math.PI/180;
        // bounding box of the crop area rotated by the given angle
        double newWidth = Math.abs(cropRect.height() * Math.sin(radians)) + Math.abs(cropRect.width() * Math.cos(radians));
        double newHeight = Math.abs(cropRect.width() * Math.sin(radians)) + Math.abs(cropRect.height() * Math.cos(radians));
        // Rotating that bounding box back once more gives the canvas size that cropBitmap draws
        // into.
        rotatedHeight = (int)(Math.abs(newHeight * Math.cos(radians)) + Math.abs(newWidth * Math.sin(radians)));
        rotatedWidth = (int)(Math.abs(newHeight * Math.sin(radians)) + Math.abs(newWidth * Math.cos(radians)));
        double scaleH = newWidth / (float)sourceBitmap.getWidth();
        double scaleV = newHeight / (float)sourceBitmap.getHeight();
        // Taking the larger ratio makes the scaled bitmap at least as large as the box on both
        // axes; for example, a 500x900 box over a 1000x2000 bitmap gives max(0.5, 0.45) = 0.5.
        this.scale = (float)Math.max(scaleH, scaleV);
        if(imageMatrix == null){
            imageMatrix = new Matrix();
        } else {
            imageMatrix.reset();
        }
        // Order matters: scale first, then rotate about the scaled bitmap's centre, then move that
        // centre to the middle of the image area.
        imageMatrix.postScale(scale, scale);
        imageMatrix.postRotate(rotation, scale * sourceBitmap.getWidth()/2, scale * sourceBitmap.getHeight()/2);
        imageMatrix.postTranslate((float)(maxWidth/2 - scale * sourceBitmap.getWidth()/2), (float)((maxHeight - scale * sourceBitmap.getHeight())/2));
        imageView.setImageMatrix(imageMatrix);

    }

    private Rect computeImageRect(RectF contentRect){

      float maxWidth = getResources().getDisplayMetrics().widthPixels - TCommUtil.dip2px(this, 6);
      float maxHeight = getResources().getDisplayMetrics().heightPixels - TCommUtil.dip2px(this, 62+95);
      int width = (int)maxWidth;
      int height = (int)maxHeight;
      float ratio = (float)contentRect.width()/contentRect.height();
      Drawable d = getResources().getDrawable(R.drawable.ctrlbar_c);
      // The rectangle keeps contentRect's aspect ratio and fills the area along its limiting side,
      // less a margin equal to the ctrlbar_c drawable's intrinsic width or height. For example, a
      // 0.5 ratio in a 1000x1500 area takes height 1500 minus that margin and half of that as
      // width.
      if(ratio > (float)maxWidth/ (float)maxHeight) {

          width = (int)(maxWidth - (float) d.getIntrinsicWidth());
          height = (int)(width/ratio);

      }else{
          height = (int) (maxHeight - (float) d.getIntrinsicHeight());
          width = (int)(height*ratio);
      }
      int left = (int)((maxWidth-width)/2);
      int top = (int)((maxHeight-height)/2);
      return new Rect(left, top, left+width, top + height);
    }
    private RectF computeCropRect() {
        float maxWidth = getResources().getDisplayMetrics().widthPixels - TCommUtil.dip2px(this, 6);
        float maxHeight = getResources().getDisplayMetrics().heightPixels - TCommUtil.dip2px(this, 62+95);
        float width = sourceBitmap.getWidth();
        float height = sourceBitmap.getHeight();
        // The bitmap is scaled by width when it is relatively wider than the area and by height
        // otherwise, then centred. For example, a 1000x2000 bitmap in a 1074x1700 area has ratio
        // 0.5 < 0.63, so it is divided by 2000/1700 and becomes 850x1700 with left 112.
        float scaleV = width / maxWidth;
        float bitmapRatio = width / height;
        float viewRatio = maxWidth / maxHeight;
        if (bitmapRatio < viewRatio) {
            scaleV = height / maxHeight;
        }
        float cropWidth = (float) width / scaleV;
        float cropHeight = (float) height / scaleV;
        float left = (float) (maxWidth - cropWidth) / (float)2;
        float top = (float) (maxHeight - cropHeight) / (float)2;
        return new RectF(left, top, left + cropWidth, top + cropHeight);
    }


    public void doBack(View view) {
        // Result code 0 is the value of RESULT_CANCELED.
        setResult(0);
        onBackPressed();
    }


    private void loadBitmap() {

        Uri sourceImageUri = getIntent().getData();
        if (sourceImageUri == null)
            finish();

        InputStream in = null;

        try {
            // The stream is read twice: bounds first, to choose inSampleSize, then a fresh stream
            // for the real decode, because the first one is consumed and closed.
            int sampleSize = calculateSampleSize(sourceImageUri);
            BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
            decodeOpts.inSampleSize = sampleSize;

            in = getContentResolver().openInputStream(sourceImageUri);
            // decodeStream returns null for data it cannot decode, and any exception is only
            // printed, so both cases leave sourceBitmap null for onCreate to handle.
            sourceBitmap = BitmapFactory.decodeStream(in, null, decodeOpts);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    // Errors from close are ignored, because the decoded bitmap is already held.
                    in.close();
                } catch (Throwable t) {
                }
            }
        }
    }


    private int calculateSampleSize(Uri uri) throws IOException {
        int sampleSize = 1;
        InputStream in = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        try {
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable t) {
                }
            }
        }

        int maxSize = getMaxBitmapSize();
        // The sample size doubles until both integer-divided sides fit; for example, 4000x3000
        // against a 2048 limit stops at 2, giving 2000x1500.
        while (options.outHeight / sampleSize > maxSize || options.outWidth / sampleSize > maxSize) {
            sampleSize = sampleSize << 1;
        }
        return sampleSize;
    }

    private int getMaxBitmapSize() {
        // The limit is the screen height in pixels capped at 2048, or 2048 when the height reads
        // as 0.
        int maxSize = getScreenHeight();
        if (maxSize != 0) {
            maxSize = Math.min(maxSize, 2048);
        } else {
            maxSize = 2048;
        }
        return maxSize;
    }

    private int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    private void saveCrop() {

        if (!saving) {
            // cropBitmap may return null, or the uncropped sourceBitmap when the crop rectangle
            // falls outside the drawn area; whichever it returns is what the application object
            // receives.
            Bitmap cropBT = cropBitmap();
            Intent intent = new Intent();
            intent.putExtra("CROP_BITMAP", cropBT);
            ((LockerApplication)getApplication()).setBitmap(cropBT);
            setResult(RESULT_OK);
            finish();
        }
    }

    private void cancel() {


        setResult(RESULT_CANCELED);
        finish();
    }

    private void rotateSource() {
        Bitmap source = sourceBitmap;
        Bitmap rotated = rotateBitmap(source, 90);

        // Bitmap.createBitmap may return the source itself when nothing changes, so only a new
        // bitmap triggers the reset; initCropRect then recomputes the fitted rectangle, cropRect
        // and outputScale for the swapped width and height.
        if (rotated != sourceBitmap) {
            sourceBitmap = rotated;
            imageView.setImageBitmap(sourceBitmap);
            initCropRect();
        }
    }

    private Bitmap rotateBitmap(Bitmap source, float degrees) {
        Matrix matrix = new Matrix();
        int height = source.getHeight();
        int width = source.getWidth();
        matrix.postRotate(degrees);
        // A 90-degree matrix swaps width and height, and filter=true smooths the resampled pixels.
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        return rotatedBitmap;
    }

    private Bitmap cropBitmap() {
        Bitmap bt = null;
        // Before applyRotation has run, both sizes are 0 and there is nothing to draw.
        if(rotatedHeight<=0 || rotatedWidth<=0)
            return null;
        try{
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(Color.WHITE);
            p.setStrokeWidth(4);
            // The canvas is the rotated crop area scaled up by outputScale. s combines the screen
            // scale with outputScale, so the drawing repeats imageMatrix at that resolution; at 0
            // degrees s is close to 1.
            int width = (int) (rotatedWidth*outputScale);
            int height = (int)(rotatedHeight*outputScale);
            bt = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bt);
            Matrix baseMatrix = new Matrix();
            float s = (float)(scale*outputScale);
            baseMatrix.setScale(s,s);
            baseMatrix.postRotate(this.rotation, (float) (s*sourceBitmap.getWidth())/2, (float) (s*sourceBitmap.getHeight())/2);

            baseMatrix.postTranslate((float)(c.getWidth()/2 - s*sourceBitmap.getWidth()/2), (float)(c.getHeight()/2 - s*sourceBitmap.getHeight()/2));
            c.drawBitmap(sourceBitmap, baseMatrix, p);
            Rect r = cropView.getCropRect();
            // The overlay's screen rectangle is converted into canvas pixels: its offset from
            // cropRect, plus half of any extra size added by rotation, times outputScale. An
            // overlay 40 px right of cropRect with outputScale 2 gives x = 80, and negative
            // offsets are clamped to 0.
            int x = (int)((float)((r.left-cropRect.left+(rotatedWidth-cropRect.width())/2)*outputScale));
            if(x<0) x = 0;
            int y = (int)((float)((r.top-cropRect.top+(rotatedHeight-cropRect.height())/2)*outputScale));
            if(y<0) y = 0;
            int w = (int)((float)((r.width())*outputScale));
            int h = (int)((float)((r.height())*outputScale));

            // If the rectangle overruns the canvas or is empty, the whole sourceBitmap is returned
            // instead of a crop.
            if(x + w > bt.getWidth() || y + h > bt.getHeight()||h<=0||w<=0){
                bt = sourceBitmap;
            }else {

                Bitmap crop = Bitmap.createBitmap(bt, x, y, w, h);

                Log.e("SquareImageCropActivity","bitmap:"+crop.getWidth()+","+crop.getHeight());
                int width2=crop.getWidth();
                int height2=crop.getHeight();

                // the result is scaled down to even dimensions
                if(width2%2 !=0 || height2%2 !=0){

                    if(width2%2 != 0){
                        width2 = width2-1;
                    }

                    if(height2%2 != 0){
                        height2 = height2-1;
                    }
                }
                bt = Bitmap.createScaledBitmap(crop,width2,height2,true);

            }
        }catch (Exception e){
            // Any failure yields null and is reported to Crashlytics as a non-fatal exception.
            e.printStackTrace();
            bt = null;
            Crashlytics.logException(e);
        }

        return  bt;
    }
}
