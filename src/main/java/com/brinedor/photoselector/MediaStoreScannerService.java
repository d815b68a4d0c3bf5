/*
 * Clients bind to reach the service through ScannerBinder, then call addScanListener. Each call
 * starts its own thread, which queries the media store for image IDs, turns them into content URIs
 * and posts the finished list to the main looper for that one listener. Nothing is cached or
 * shared between scans, so two calls run two queries.
 */
package com.brinedor.photoselector;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Lists the device's images (MediaStore, newest first) for the photo selector. Each listener that
 * is added gets a fresh scan's result on the main thread.
 */
public class MediaStoreScannerService extends Service {

    public interface ScanListener {
        void onScanFinished(ArrayList<Uri> imageUris);
    }

    public class ScannerBinder extends Binder {
        public MediaStoreScannerService getService() {
            return MediaStoreScannerService.this;
        }
    }

    private final IBinder binder = new ScannerBinder();
    /**
     * Tied to the main looper, so posted results land on the UI thread whichever thread calls
     * addScanListener.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void addScanListener(final ScanListener listener) {
        // The query runs off the calling thread, so addScanListener returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Uri> uris = scanImages();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanFinished(uris);
                    }
                });
            }
        }).start();
    }

    private ArrayList<Uri> scanImages() {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor gives the listener an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the only projected column, _ID; appending it to the collection URI
                // gives each image's content URI.
                uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
            cursor.close();
        }
        return uris;
    }
}
