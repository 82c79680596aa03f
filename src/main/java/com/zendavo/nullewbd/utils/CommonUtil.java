/*
 * Static byte helpers for building packets: little-endian int encoding, concatenation,
 * zero-terminated length and truncation.
 */
package com.zendavo.nullewbd.utils;

import java.util.Arrays;

/**
 * 拼包用的字节工具，与 PackageParse 的同名方法一致（多字节低位在前）。
 */
public class CommonUtil {

    /**
     * 只取低 8 位，如 256 得 {0}。
     */
    public static byte[] convertInt1(int value) {
        return new byte[]{(byte) (value & 0xFF)};
    }

    /**
     * 低 16 位转 2 字节，低位在前，如 0x1234 得 {0x34, 0x12}。
     */
    public static byte[] convertInt2(int value) {
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF)};
    }

    /**
     * 按参数顺序拼接数组。
     */
    public static byte[] concat(byte[]... inputs) {
        // Sizes the result first, then copies each input at the running offset. A null input
        // throws NullPointerException.
        int length = 0;
        for (byte[] a : inputs) {
            length += a.length;
        }
        byte[] result = new byte[length];
        int index = 0;
        for (byte[] a : inputs) {
            System.arraycopy(a, 0, result, index, a.length);
            index += a.length;
        }
        return result;
    }

    /**
     * 有效长度：第一个 0 字节之前的字节数（没有 0 字节时为数组长度），用于去掉名称后面补的 0。
     */
    public static int getLenght(byte[] bytes) {
        // For example, {0x41, 0x42, 0, 0} gives 2.
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0) {
                return i;
            }
        }
        return bytes.length;
    }

    /**
     * 前 size 个字节组成的新数组。
     */
    public static byte[] getNewArray(byte[] bytes, int size) {
        // A size above the array length pads the result with zero bytes, and a negative size
        // throws.
        return Arrays.copyOf(bytes, size);
    }
}
