package com.brinedor.locker.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Auto lock: the screen goes off (and the locker comes up) after the chosen idle time. It is done
 * by writing the system screen-off timeout, which needs the "modify system settings" permission;
 * from Android 6 on the user grants it on a system screen.
 */
public class AutoLockHelper {

    /**
     * Whether the app may write the screen-off timeout. Before Android 6 the manifest's
     * WRITE_SETTINGS is enough.
     */
    public static boolean isAutoLockEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    /**
     * Sets the screen-off timeout to delay milliseconds. Callers check isAutoLockEnabled first.
     */
    public static void scheduleAutoLock(Context context, long delay) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, (int) delay);
    }

    /**
     * Opens the system screen where the user lets this app modify system settings. The answer
     * comes back to the activity's onActivityResult with requestCode.
     */
    public static void scheduleAutoLockRequest(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
