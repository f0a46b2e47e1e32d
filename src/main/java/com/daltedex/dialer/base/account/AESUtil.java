package com.daltedex.dialer.base.account;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of the phone number sent to the account server, as Base64 without line
 * breaks; the key is the 16-byte string the caller passes. Returns "" when it cannot encrypt.
 */
final class AESUtil {

    private AESUtil() {
    }

    static String encrypt(String plain, String key16) {
        if (plain == null || key16 == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key is the UTF-8 bytes of key16. It must be 16, 24 or 32 bytes, or init throws
            // and "" is returned.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key16.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Example: an 11-byte number pads to 16 encrypted bytes, which give 24 Base64
            // characters, all on one line.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
