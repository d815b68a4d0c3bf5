/*
 * Static helpers over the app's private sysconfig SharedPreferences. The typed getters return the
 * stored value or the given default, and each setter writes one key and commits on the calling
 * thread. getPrefs goes through LockerApplication's context, so that context must be available
 * before these helpers are used. The methods that take a Context can open any named preference
 * file.
 */
package com.brinedor.locker.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.locker.LockerApplication;

public class PrefsHelper {

    public static SharedPreferences getPrefs() {
        return LockerApplication.getAppContext().getSharedPreferences(
                "sysconfig", Context.MODE_PRIVATE);
    }

    // >>>>>>>>>>>> String
    public static String getString2(String pref, String def) {
        SharedPreferences prefs = getPrefs();
        return prefs.getString(pref, def);
    }

    public static void putString(String pref, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(pref, value);
        // commit writes to storage synchronously and returns a success flag that this method
        // drops; the other setters behave the same.
        editor.commit();
    }

    // >>>>>>>>>>>> boolean
    public static boolean getBoolean2(String pref, boolean def) {
        SharedPreferences prefs = getPrefs();
        // SharedPreferences getters throw ClassCastException when the key holds a value of another
        // type; this holds for every typed getter here.
        return prefs.getBoolean(pref, def);
    }

    public static void putBoolean(String pref, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(pref, value);
        editor.commit();
    }

    // >>>>>>>>>>>> int
    public static int getInt2(String pref, int def) {
        SharedPreferences prefs = getPrefs();
        return prefs.getInt(pref, def);
    }

    public static void putInt(String pref, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(pref, value);
        editor.commit();
    }

    // >>>>>>>>>>>> long
    public static long getLong2(String pref, long def) {
        SharedPreferences prefs = getPrefs();
        return prefs.getLong(pref, def);
    }

    public static void putLong(String pref, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(pref, value);
        editor.commit();
    }

    public static boolean getBooleanFromPrefs(Context context, String prefsName, String key, boolean defValue) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }

    public static boolean getSysConfigBoolean(Context context, String key, boolean defValue) {
        // Reads the same sysconfig file as getPrefs, but through the caller's context instead of
        // the application's.
        return getBooleanFromPrefs(context, "sysconfig", key, defValue);
    }

    /**
     * 删除喜好
     */
    public static void removePref(Context context, String prefsName, String key) {
        // Removing a key that is absent changes nothing, though the commit still runs.
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }


}
