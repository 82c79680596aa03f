/*
 * Converts text to and from UTF-8 bytes for the sound-wave code, and holds two compile-time debug
 * flags, both off.
 */
package com.vallarix.util;

import java.nio.charset.Charset;

/**
 * 声波收发共用：文字与字节的转换（UTF-8）、调试开关
 */
public class SwtrCommon {

    /** 播放前先播一段测试频率 */
    public static final boolean DEBUG_TEST_FREQ = false;
    /** 把录到的 PCM 写到文件 */
    public static final boolean DEBUG_WRITEOUT_PCM = false;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] string2Bytes(String s) {
        // Null text gives an empty array instead of an exception.
        return s == null ? new byte[0] : s.getBytes(UTF8);
    }

    public static String bytes2String(byte[] bytes, int offset, int length) {
        // offset and length must lie inside bytes, otherwise the String constructor throws.
        return new String(bytes, offset, length, UTF8);
    }
}
