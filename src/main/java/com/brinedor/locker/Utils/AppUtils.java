/*
 * Static Android helpers used across the locker: unit and geometry conversion, screen and
 * status-bar measurements, installed-package queries and launching, store links, version
 * comparison with an update toast, localized weekday labels, timestamp checks against values
 * stored through PrefsHelper, and ad gating. The methods share no state of their own; persistent
 * values come only from PrefsHelper. Most helpers catch exceptions and fall back to false, null, 0
 * or an empty string, so callers must treat those values as "unknown" rather than as a definite
 * answer.
 */
package com.brinedor.locker.Utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.lockeryqnn.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Common tools
 */
public class AppUtils {

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Reads the default display's size, which can differ from the full physical panel when
        // system bars are excluded.
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static RectF makeRectF(float x, float y, float w, float h) {
        // Takes a top-left corner plus size; for example x=10, w=20 gives left 10 and right 30.
        return new RectF(x, y, x + w, y + h);
    }

    public static RectF makeCenteredRectF(float cx, float cy, float w, float h) {
        // Centers the box on the given point; cx=50 with w=20 gives left 40 and right 60.
        return new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    /**
     * True when the device reports neither a permanent menu key nor a back key, or when the brand
     * is Meizu in any letter case; any exception leaves the result false.
     */
    public static boolean isMeizuOrNoMenuKey(Context context) {
        boolean isMeizuOrNO = false;
        try {
            boolean alk = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean rst = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            if (!alk && !rst) {
                isMeizuOrNO = true;
            }
            String brand = android.os.Build.BRAND;
            if (brand.equalsIgnoreCase("Meizu")) {
                isMeizuOrNO = true;
            }

        } catch (Exception e) {

        }

        return isMeizuOrNO;
    }

    /**
     * Same key test as isMeizuOrNoMenuKey without the brand check; both keys must be absent for
     * true.
     */
    public static boolean isWithoutMenuKey(Context context) {
        boolean isWithoutMenuKey = false;
        try {
            boolean alk = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (!alk && !hasBackKey) {
                isWithoutMenuKey = true;
            }

        } catch (Exception e) {

        }
        return isWithoutMenuKey;
    }

    /**
     * Looks up the framework's internal status-bar dimension by reflection; if the class or field
     * cannot be reached the exception is printed and 0 is returned, so callers get no height
     * rather than a crash.
     */
    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        try {
            // 获取status_bar_height资源的ID
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * Compares dot-separated numeric versions part by part and returns true when the client
     * version is greater than or equal to the download version, false when the download version is
     * greater. Non-numeric parts throw NumberFormatException to the caller.
     */
    public static boolean isNewerVersion(String downloadVersion, String clientVersion) {
        String[] downloadVersionStrs = downloadVersion.split("\\.");
        String[] clientVersionStrs = clientVersion.split("\\.");
        int dvl = downloadVersionStrs.length;
        int cvl = clientVersionStrs.length;
        int vl = Math.max(dvl, cvl);
        // Each list starts as vl zeros; the loops below insert the parsed parts at the front, so
        // the first vl entries are the real parts followed by zero padding for the shorter
        // version.
        List<Integer> downloadVersionList = new ArrayList<Integer>(Collections.nCopies(vl, 0));
        List<Integer> clientVersionList = new ArrayList<Integer>(Collections.nCopies(vl, 0));
        for (int i = 0; i < dvl; i++) {
            downloadVersionList.add(i, Integer.valueOf(downloadVersionStrs[i]));
        }
        for (int i = 0; i < cvl; i++) {
            clientVersionList.add(i, Integer.valueOf(clientVersionStrs[i]));
        }

        // Example: download "1.2" against client "1.2.1" pads to 1,2,0 and 1,2,1; the third part
        // has client 1 greater than download 0, so the result is true.
        for (int i = 0; i < vl; i++) {
            int cv = clientVersionList.get(i);
            int dv = downloadVersionList.get(i);

            if (cv == dv) {
                continue;
            }

            if (cv > dv) {
                return true;
            } else {
                return false;
            }
        }

        // Reached only when every part is equal, so equal versions count as true.
        return true;
    }

    public static String getPackageName(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns the context's own package name only when the package manager can resolve it,
        // otherwise an empty string.
        return packageInfo != null ? context.getPackageName() : "";
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null ? packageInfo.versionName : "";
    }

    public static String getCountry2() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Shows the update toast and returns true only when isNewerVersion reports the downloaded
     * theme version is above the installed app version; null info, an empty version, or a parse
     * failure (logged to Crashlytics) all return false.
     */
    public static boolean showUpdateToastIfOutdated(ThemeInfo downloadResInfo, Context con) {
        if (downloadResInfo == null) {
            return false;
        }
        String clientVersion = getVersionName(con);
        if (downloadResInfo.version == null || downloadResInfo.version.length() == 0 || clientVersion == null) {
            return false;
        }
        Log.v("TCommonUtils", "TCommonUtils downloadResInfo version:" + downloadResInfo.version);
        Log.v("TCommonUtils", "TCommonUtils client version:" + clientVersion);
        try {
            if (!isNewerVersion(downloadResInfo.version, clientVersion)) {
                Toast.makeText(con, con.getResources().getString(R.string.online_update_alert), Toast.LENGTH_SHORT)
                     .show();
                return true;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return false;
    }

    public static void setImmersiveMode(View view) {
        // Passes six combined system UI flags as one value; setSystemUiVisibility replaces any
        // flags set earlier on this view rather than adding to them.
        view.setSystemUiVisibility(0x100 | 0x200 | 0x400 | 0x2 | 0x4 | 0x1000);
    }

    /**
     * Builds a short weekday label: a Chinese prefix is added when either Chinese check holds, the
     * day character is Chinese only when the simplified check holds, and otherwise a three-letter
     * uppercase English abbreviation is appended.
     */
    public static String getWeekdayLabel(Date date) {
        String weekdayStr = "";
        // Uses a Calendar in the default time zone, so the weekday follows the device's zone for
        // the given instant.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (TCommUtil.WTIsSimpleChinese() || TCommUtil.WTIsTraditionalChinese()) {
            weekdayStr = "周";
        }

        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                if (TCommUtil.WTIsSimpleChinese()) {
                    weekdayStr += "日";
                } else {
                    weekdayStr += "SUN";
                }
                break;
            case Calendar.MONDAY:
                if (TCommUtil.WTIsSimpleChinese()) {
                    weekdayStr += "一";
                } else {
                    weekdayStr += "MON";
                }
                break;
            case Calendar.TUESDAY:
                if (TCommUtil.WTIsSimpleChinese()) {
                    weekdayStr += "二";
                } else {
                    weekdayStr += "TUE";
                }
                break;
            case Calendar.WEDNESDAY:
                if (TCommUtil.WTIsSimpleChinese()) {
                    weekdayStr += "三";
                } else {
                    weekdayStr += "WED";
                }
                break;
            case Calendar.THURSDAY:
                if (TCommUtil.WTIsSimpleChinese()) {
                    weekdayStr += "四";
                } else {
                    weekdayStr += "THU";
                }
                break;
            case Calendar.FRIDAY:
                if (TCommUtil.WTIsSimpleChinese()) {
                    weekdayStr += "五";
                } else {
                    weekdayStr += "FRI";
                }
                break;
            case Calendar.SATURDAY:
                if (TCommUtil.WTIsSimpleChinese()) {
                    weekdayStr += "六";
                } else {
                    weekdayStr += "SAT";
                }
                break;
            default:
                break;
        }

        return weekdayStr;
    }

    /**
     * A null name returns false immediately; an unknown name is caught from NameNotFoundException
     * and also returns false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null;
    }

    /**
     * Returns an empty string for any lookup failure, including an uninstalled package.
     */
    public static String getAppLabel(Context context, String packageName) {
        String label = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            label = pm.getApplicationLabel(ai).toString();
        } catch (Exception e) {
        }
        return label;
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable drawable = null;
        // The name "-1" is treated as "no app" and yields null without querying the package
        // manager.
        if (!packageName.equals("-1")) {
            PackageManager pMaManager = context.getPackageManager();
            try {

                ApplicationInfo applicationInfo = pMaManager.getApplicationInfo(packageName, 0);
                drawable = applicationInfo.loadIcon(context.getPackageManager());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                drawable = null;
            }
        }

        return drawable;

    }

    /**
     * Finds the launcher activity for the package by listing every MAIN/LAUNCHER activity and
     * taking the first whose package matches ignoring case; returns null when none matches or on
     * any exception.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        Intent resolveIntent = null;
        try {
            PackageManager pManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The new-task flag lets the intent be started from a non-activity context, which
            // launchApp relies on.
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            resolveIntent = new Intent(intent);
            List<ResolveInfo> apps = pManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            String className = null;
            for (int i = 0; i < apps.size(); i++) {
                ResolveInfo ri = apps.get(i);
                if (ri.activityInfo.packageName.equalsIgnoreCase(packageName)) {
                    className = ri.activityInfo.name;
                    break;
                }
            }
            if (TextUtils.isEmpty(className))
                return null;
            resolveIntent.setComponent(new ComponentName(packageName, className));
        } catch (Exception e) {
            e.printStackTrace();
            resolveIntent = null;
        }
        return resolveIntent;
    }

    /**
     * Returns true only when a launch intent was found and startActivity did not throw.
     */
    public static boolean launchApp(Context context, String packageName) {
        try {
            Intent intent = getLaunchIntent(context, packageName);
            if (context != null && intent != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;

    }

    /**
     * Pins the intent to the Play Store package, so it fails (returning false) rather than
     * offering other handlers when that app is absent; a null or empty package name returns false
     * without trying.
     */
    public static boolean openInGooglePlay(String packageName, Context mContext) {
        boolean rtn = false;
        if (packageName != null && packageName.length() != 0) {
            Intent marketIntent = new Intent(android.content.Intent.ACTION_VIEW);
            marketIntent.setPackage("com.android.vending");
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse("market://details?id=" + packageName);
            marketIntent.setData(uri);
            rtn = startActivitySafely(mContext, marketIntent);
        }
        return rtn;
    }

    /**
     * Unlike openInGooglePlay, no target package is set, so any app handling the market scheme may
     * open it, and an empty name is not rejected.
     */
    public static void openInMarket(String packageName, Context mContext) {
        Intent marketIntent = new Intent(android.content.Intent.ACTION_VIEW);
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("market://details?id=" + packageName);
        marketIntent.setData(uri);
        startActivitySafely(mContext, marketIntent);
    }

    /**
     * Returns false for a null context or intent and for any exception from startActivity, such as
     * no matching activity.
     */
    public static boolean startActivitySafely(Context mContext, Intent intent) {
        boolean rtn = false;
        try {
            if (mContext != null && intent != null) {
                mContext.startActivity(intent);
                rtn = true;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtn;
    }

    public static boolean isWifiConnected(Context context) {
        boolean rtn = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing Wi-Fi network info object throws inside the try and the method returns
            // false.
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            rtn = info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtn;
    }

    /**
     * Takes a full URI instead of a package name but otherwise follows openInGooglePlay.
     */
    public static boolean openUrlInGooglePlay(String packageUrl, Context mContext) {
        boolean rtn = false;
        if (packageUrl != null && packageUrl.length() != 0) {
            Intent marketIntent = new Intent(android.content.Intent.ACTION_VIEW);
            marketIntent.setPackage("com.android.vending");
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse(packageUrl);
            marketIntent.setData(uri);
            rtn = startActivitySafely(mContext, marketIntent);
        }
        return rtn;
    }

    /**
     * Elapsed whole hours since the timestamp stored under key; integer division truncates, so 90
     * minutes with hours=2 gives 1 and returns false. A missing key reads as 0, making the elapsed
     * time huge and the result true.
     */
    public static boolean isExpiredHours(String key, int hours, Context context) {
        try {
            long createdTime = PrefsHelper.getLong2(key, 0);
            long time = Calendar.getInstance().getTimeInMillis();
            long compareTime = (time - createdTime) / AlarmManager.INTERVAL_HOUR;

            if (compareTime >= hours) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Returns true while fewer than min whole minutes have passed since the stored timestamp; a
     * missing key reads as 0 and so returns false, while an exception returns true.
     */
    public static boolean isWithinMinutes(String key, int min, Context context) {
        try {
            long createdTime = PrefsHelper.getLong2(key, 0);
            long time = Calendar.getInstance().getTimeInMillis();
            long compareTime = (long) ((time - createdTime) / 60000.0f);
            if (compareTime >= min) {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    /**
     * The gate the lock-screen panel ads share with the charging ad: only on Wi-Fi, and only after
     * the lock view has been opened more than 5 times.
     */
    public static boolean canLoadAds(Context context) {
        // The open count is read from preferences with default 0, so a fresh install fails this
        // gate until the counter exceeds 5.
        return isWifiConnected(context) && PrefsHelper.getInt2("OpenTLockView", 0) > 5;
    }

    /* 将Drawable转化为Bitmap */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap img = null;
        try {
            if (drawable != null) {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                // Drawables without an intrinsic size report non-positive dimensions, making
                // createBitmap throw; that is caught and null is returned. Opaque drawables use
                // RGB_565 since they need no alpha channel.
                img = Bitmap.createBitmap(width, height,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(img);
                // Bounds must be set to the bitmap size before drawing, or the drawable paints at
                // whatever bounds it already had.
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }

    @SuppressLint("NewApi")
    public static boolean isKeyguardSecure(Context ctx) {
        boolean rst = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
            // On API 16 and above checks whether a secure lock is configured; on older versions
            // falls back to whether the keyguard is currently restricting input.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                rst = keyguardManager.isKeyguardSecure();
            else
                rst = keyguardManager.inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

}
