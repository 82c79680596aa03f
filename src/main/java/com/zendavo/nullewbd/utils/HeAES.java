/*
 * Decrypts Base64 AES values with MyAES's key and cipher settings, returning the input unchanged
 * on any failure. Encryption is delegated to MyAES.
 */
package com.zendavo.nullewbd.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务器返回值的解密（及其逆运算），与 MyAES 同一密钥和方案。
 * 无法解密的值（空值或明文）原样返回。
 */
public class HeAES {

    public static String decrypt(String content) {
        if (content == null || content.isEmpty()) {
            return content;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MyAES.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] out = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return content;
        }
    }

    public static String encrypt(String content) {
        // Returns null for a null input or on failure, unlike decrypt.
        return MyAES.encrypt(content);
    }
}
