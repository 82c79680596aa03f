/*
 * Computes and checks the 16-bit CRC that guards sound-wave data. encode gives the checksum of a
 * whole array, and decode treats the last two bytes as a big-endian checksum of the bytes before
 * them.
 */
package com.vallarix.util;

/**
 * 声波数据的 CRC-16 校验（CCITT：多项式 0x1021，初值 0xFFFF）
 */
public class CRC16 {

    private static final int POLY = 0x1021;

    /**
     * 整个数组的 CRC，16 位
     */
    public static int encode(byte[] data) {
        return crc(data, data.length);
    }

    /**
     * 数组的最后两个字节是前面数据的 CRC（高字节在前）时返回 true
     */
    public static boolean decode(byte[] data) {
        if (data == null || data.length < 2) {
            return false;
        }
        int len = data.length - 2;
        // Example: a 2-byte array holds only a checksum, so it passes only when those bytes are
        // 0xFF 0xFF, the CRC of no data.
        int crc = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        return crc(data, len) == crc;
    }

    private static int crc(byte[] data, int len) {
        int crc = 0xFFFF;
        // Bits are processed MSB first, with no reflection and no final XOR. For the ASCII bytes
        // "123456789" this yields 0x29B1.
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ POLY : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }
}
