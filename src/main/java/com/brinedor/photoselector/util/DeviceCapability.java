package com.brinedor.photoselector.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class DeviceCapability {

    /**
     * Returns false if the app's memory class is 32 MB or less, or if less than 50 MB
     * is free on the data partition.
     *
     * @param context A valid context
     * @return true if the device has enough memory and free storage.
     */
    public static boolean isDeviceCapable(Context context) {
        boolean result = true;
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        int largeMemory = activityManager.getMemoryClass();

        boolean memoryLimit = (largeMemory <= 32);

        boolean storageLimit = false;
        try {
            File fd = Environment.getDataDirectory();
            StatFs stat = new StatFs(fd.getPath());
            // The cast to long comes before the multiply, so a partition over 2 GB does not
            // overflow int.
            long dataBytesAvailable = (long) stat.getBlockSize() * stat.getAvailableBlocks();

            long avMb = dataBytesAvailable / (1024 * 1024);

            // 50 MB is 52,428,800 bytes; integer division rounds down, so 52,000,000 bytes gives
            // 49 and fails.
            storageLimit = avMb < 50;
        } catch (Exception ex) {
            // ignore
        }
        if (memoryLimit || storageLimit) {
            result = false;
        }
        return result;
    }
}
