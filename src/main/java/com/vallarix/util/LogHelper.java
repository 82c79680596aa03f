/*
 * Forwards debug and error messages to Android's Log under the given tag.
 */
package com.vallarix.util;

import android.util.Log;

/**
 * 声波库的日志
 */
public class LogHelper {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
