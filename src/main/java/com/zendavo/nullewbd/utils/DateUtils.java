/*
 * Formats the current time with a pattern the caller supplies.
 */
package com.zendavo.nullewbd.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化。
 */
public class DateUtils {

    /**
     * 按给定格式返回当前时间，如 "yyyyMMddHHmmss" → "20240101123000"
     */
    public static String getDataStrForFormat(String format) {
        // Builds a new formatter per call because SimpleDateFormat is not thread-safe. The default
        // locale decides digits and names, and a bad pattern throws IllegalArgumentException.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }
}
