/*
 * Encrypts a string's UTF-8 bytes with AES under a fixed key and returns Base64 without line
 * breaks. HeAES reads the same key to reverse it.
 */
package com.zendavo.nullewbd.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密：AES/ECB/PKCS5Padding，结果 Base64（不换行）。
 * 服务器用同一密钥解密；HeAES 用同一方案解密服务器返回的值。
 */
public class MyAES {

    /**
     * Package-private so that HeAES can share it. Its UTF-8 byte length must be a valid AES key
     * size, or init fails.
     */
    static final String KEY = "zendavo-nullewbd";

    public static String encrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] out = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
