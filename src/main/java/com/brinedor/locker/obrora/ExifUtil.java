package com.brinedor.locker.obrora;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads the capture data of a picture from its EXIF block.
 */
public class ExifUtil {

    /**
     * "TAG_DATETIME" holds the capture time as EXIF writes it ("yyyy:MM:dd HH:mm:ss"), absent when
     * the picture has none; "TAG_GPS_LATITUDE" and "TAG_GPS_LONGITUDE" hold the position in signed
     * decimal degrees (south and west negative), absent when it has no GPS data.
     */
    public static HashMap<String, String> readExif(Context context, Uri uri) throws IOException {
        HashMap<String, String> data = new HashMap<String, String>();
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            ExifInterface exif = new ExifInterface(in);
            String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            if (dateTime != null) {
                data.put("TAG_DATETIME", dateTime);
            }
            float[] latLong = new float[2];
            if (exif.getLatLong(latLong)) {
                data.put("TAG_GPS_LATITUDE", String.valueOf(latLong[0]));
                data.put("TAG_GPS_LONGITUDE", String.valueOf(latLong[1]));
            }
        } finally {
            in.close();
        }
        return data;
    }
}
