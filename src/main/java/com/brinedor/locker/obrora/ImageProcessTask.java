/*
 * Runs on the project's AsyncTask. onPreExecute calls showProcessingTip, doInBackground decodes
 * every URI given through setImageUris, and onPostExecute passes the list to onImagesProcessed.
 * The execute arguments are not read, so the setters must be called before execution. decode reads
 * each image twice: first for its size only, then for pixels with a power-of-two subsample, and it
 * ends with an exact scale.
 */
package com.brinedor.locker.obrora;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brinedor.comlib.util.AsyncTask;
import com.brinedor.locker.LockerApplication;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes the chosen images off the main thread, each scaled down so that its longer side is at
 * most maxPixel. The listener hears the start, then the bitmaps in the order of the URIs (an image
 * that cannot be read is left out), each time with the task's tag.
 */
public class ImageProcessTask extends AsyncTask<ArrayList, Void, ArrayList<Bitmap>> {

    public interface ImageProcessListener {
        void showProcessingTip(int tag);

        void onImagesProcessed(ArrayList<Bitmap> imageBitmaps, int tag);
    }

    private ArrayList<Uri> imageUris = new ArrayList<Uri>();
    private int maxPixel = 612;
    private int processTag;
    private ImageProcessListener listener;

    public void setImageUris(ArrayList<Uri> uris) {
        imageUris = uris;
    }

    public void setMaxPixel(int maxPixel) {
        this.maxPixel = maxPixel;
    }

    public void setProcessTag(int tag) {
        processTag = tag;
    }

    public void setListener(ImageProcessListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.showProcessingTip(processTag);
        }
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(ArrayList... params) {
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (Uri uri : imageUris) {
            Bitmap bitmap = decode(uri);
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
        return bitmaps;
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
        if (listener != null) {
            listener.onImagesProcessed(bitmaps, processTag);
        }
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = LockerApplication.getAppContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int longer = Math.max(options.outWidth, options.outHeight);
            // If no size was found, the stream did not hold a decodable image.
            if (longer <= 0) {
                return null;
            }
            // The largest power-of-two step that still leaves at least maxPixel, then an exact scale.
            options.inSampleSize = 1;
            // For a 4000 px side and maxPixel 612, the step goes 2, then 4; 4000/8 = 500 is below
            // 612, so it stops at 4 and decodes about 1000 px.
            while (longer / (options.inSampleSize * 2) >= maxPixel) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = LockerApplication.getAppContext().getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            // Scales the longer side to exactly maxPixel, so 1000 px becomes 612 with a scale of
            // 0.612. Images already at or under maxPixel are kept as they are.
            float scale = (float) maxPixel / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                // createScaledBitmap can return the same object, so only a distinct original is
                // recycled.
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
