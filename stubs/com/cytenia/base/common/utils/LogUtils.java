/*
 * Stand-in for the SDK core's log helper: writes to the Android log.
 */
package com.cytenia.base.common.utils;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
