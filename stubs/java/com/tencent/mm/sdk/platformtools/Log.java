// Stand-in for com.tencent.mm.sdk.platformtools.Log of the old WeChat SDK (libammsdk), which no
// Maven registry serves: the log calls the code makes, handed on to android.util.Log.
package com.tencent.mm.sdk.platformtools;

public class Log {

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
