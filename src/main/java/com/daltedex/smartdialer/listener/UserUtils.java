package com.daltedex.smartdialer.listener;

import android.text.TextUtils;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Keeps the logged-in account's key (WeChat open id or phone) only as its MD5 digest. */
class UserUtils {
    static final String KEY_ACCOUNT_MD = "key_account_md";

    static void saveAccountMD(String account) {
        // An empty account leaves any earlier digest in place.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(account.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x gives two digits for every byte, negatives included, so the digest is
                // always 32 lowercase hex chars.
                hex.append(String.format("%02x", b));
            }
            PrefUtil.setKey(KEY_ACCOUNT_MD, hex.toString());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has MD5.
            throw new IllegalStateException(e);
        }
    }
}
