package com.zendavo.nullewbd.utils;

/**
 * 字节与整数的互相转换。
 * 网关协议里的多字节整数都是低位在前（见 PackageParse.convertInt2）：toInt 和 longToByte4re
 * 按低位在前处理；intToByte4 和 byte4ToInt 是高位在前，调用处自己倒序后放入数据包。
 */
public class NumberUtils {

    /**
     * 1~4 个字节按低位在前转为无符号整数，如 {0x03, 0x01} 得 0x0103 = 259。
     */
    public static int toInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < bytes.length && i < 4; i++) {
            value |= (bytes[i] & 0xFF) << (8 * i);
        }
        return value;
    }

    /**
     * 4 个字节按高位在前转为 int，如 {0x00, 0x00, 0x3B, 0xC4} 得 15300。
     */
    public static int byte4ToInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24)
                | ((bytes[1] & 0xFF) << 16)
                | ((bytes[2] & 0xFF) << 8)
                | (bytes[3] & 0xFF);
    }

    /**
     * int 转 4 字节，高位在前，如 15300 得 {0x00, 0x00, 0x3B, 0xC4}。
     */
    public static byte[] intToByte4(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((value >> 24) & 0xFF);
        bytes[1] = (byte) ((value >> 16) & 0xFF);
        bytes[2] = (byte) ((value >> 8) & 0xFF);
        bytes[3] = (byte) (value & 0xFF);
        return bytes;
    }

    /**
     * long 的低 32 位转 4 字节，低位在前（re：与 intToByte4 的顺序相反），用于秒级时间戳。
     */
    public static byte[] longToByte4re(long value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (value & 0xFF);
        bytes[1] = (byte) ((value >> 8) & 0xFF);
        bytes[2] = (byte) ((value >> 16) & 0xFF);
        bytes[3] = (byte) ((value >> 24) & 0xFF);
        return bytes;
    }

    /**
     * 一个字节转为 "0x" 加两位十六进制，如 1 得 "0x01"，-1 得 "0xFF"。
     */
    public static String byte2HexString(byte b) {
        return String.format("0x%02X", b & 0xFF);
    }
}
