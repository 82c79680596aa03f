/*
 * Converts between an {r, g, b} int array and a six-digit hex color string.
 */
package com.zendavo.nullewbd.utils;

import java.util.Locale;

/**
 * 颜色值在 RGB 数组与十六进制字符串之间转换。
 */
public class ColorUtil {

    /**
     * {r, g, b}（0~255）→ "#RRGGBB"
     */
    public static String rgb2Hex(int[] rgb) {
        // Each component is clamped first, so {300, -5, 16} gives "#FF0010". The array must have
        // at least three entries.
        return String.format(Locale.US, "#%02X%02X%02X", clamp(rgb[0]), clamp(rgb[1]), clamp(rgb[2]));
    }

    /**
     * "#RRGGBB" 或 "RRGGBB" → {r, g, b}
     */
    public static int[] hex2Rgb(String hex) {
        String value = hex.trim();
        if (value.startsWith("#")) {
            value = value.substring(1);
        }
        // "#1A2B3C" parses to 0x1A2B3C and splits into {26, 43, 60}. Non-hex text throws
        // NumberFormatException.
        int color = Integer.parseInt(value, 16);
        return new int[]{(color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF};
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
