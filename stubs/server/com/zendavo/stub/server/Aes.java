package com.zendavo.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in helper: the cloud's side of the app's MyAES / HeAES scheme (AES/ECB/PKCS5Padding,
 * key "zendavo-nullewbd", standard Base64 without line breaks). Requests arrive encrypted this
 * way; response values the app reads through HeAES.decrypt are sent encrypted this way.
 */
final class Aes {
    private static final SecretKeySpec KEY =
            new SecretKeySpec("zendavo-nullewbd".getBytes(StandardCharsets.UTF_8), "AES");

    private Aes() {
    }

    static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, KEY);
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Like HeAES.decrypt: a value that is empty or not encrypted comes back as it is. */
    static String decrypt(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, KEY);
            return new String(c.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }
}
