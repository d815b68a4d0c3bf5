/*
 * Static helpers that read the current Context's display metrics, connectivity service, package
 * manager or the JVM default Locale on every call. Nothing is cached, so results follow
 * configuration or locale changes at once. The three Chinese checks build on
 * WTIsTraditionalChinese, which decides the script first.
 */
package com.brinedor.comlib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Common helpers: unit conversion, screen size, network state, language and app info.
 */
public class TCommUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for positive values, e.g. 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5; negative inputs only truncate toward zero.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as dip2px but dividing, e.g. 5px at density 1.5 gives 3.33 + 0.5, cast to
        // 3.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting, so the same sp value grows when
        // larger text is chosen.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float screenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static boolean checkNetWorkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline rather than throwing.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network means no connection.
        return info != null && info.isConnected();
    }

    /**
     * Mainland Chinese (zh_CN); false for Traditional Chinese, which callers test after this.
     */
    public static boolean WTIsChinese() {
        Locale locale = Locale.getDefault();
        // The country test ignores case, but a zh_CN locale with script Hant still returns false
        // through the traditional check.
        return "zh".equals(locale.getLanguage()) && "CN".equalsIgnoreCase(locale.getCountry())
                && !WTIsTraditionalChinese();
    }

    /**
     * Any Chinese locale written in simplified characters (zh_CN, zh_SG, zh-Hans).
     */
    public static boolean WTIsSimpleChinese() {
        return "zh".equals(Locale.getDefault().getLanguage()) && !WTIsTraditionalChinese();
    }

    /**
     * Chinese in traditional characters: script Hant, or Taiwan, Hong Kong and Macau.
     */
    public static boolean WTIsTraditionalChinese() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        // An explicit script decides before the country, so zh_TW with script Hans counts as
        // simplified.
        if ("Hant".equals(locale.getScript())) {
            return true;
        }
        if ("Hans".equals(locale.getScript())) {
            return false;
        }
        String country = locale.getCountry();
        return "TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country);
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The app's versionName, or "" when the package can't be read.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package is caught; the empty string lets callers concatenate without
            // a null check.
            return "";
        }
    }

    /**
     * The package name of this app.
     */
    public static String getAppPackageNames(Context context) {
        return context.getPackageName();
    }
}
