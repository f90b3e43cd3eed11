/*
 * Writes app messages to the Android log under one fixed tag; print is log at INFO level.
 */
package base.kit.app.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "xunxin";

    /** level is android.util.Log's priority (3 is DEBUG). */
    public static void log(String msg, int level) {
        Log.println(level, TAG, msg);
    }

    public static void print(String msg) {
        log(msg, Log.INFO);
    }
}
