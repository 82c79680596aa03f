/*
 * Builds a random nonce and a millisecond timestamp, both as strings.
 */
package com.zendavo.nullewbd.utils;

import java.util.UUID;

/**
 * 请求头中的随机数与时间戳。
 */
public class NetWorkUtil {

    /** 每次请求一个新的随机数 */
    public static String getNonce() {
        // A random UUID with its dashes removed, which leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 当前时间，毫秒 */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
