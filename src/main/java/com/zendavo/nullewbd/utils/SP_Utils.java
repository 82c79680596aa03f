/*
 * Reads and writes single string and boolean values in the private preference file "config",
 * opened through the application context on every call, so callers need no Context of their own.
 */
package com.zendavo.nullewbd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendavo.nullewbd.MyApplication;

/**
 * 应用级 SharedPreferences 读写。
 */
public class SP_Utils {

    private static final String NAME = "config";

    private static SharedPreferences sp() {
        return MyApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        // apply() writes to disk in the background, so a read right after sees the new value, but
        // a failed write is not reported.
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
