package com.eldedor.android.resource.ui.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a report payload for transport: the UTF-8 text as Base64 (no line breaks).
 */
public class PayloadEncoder {
    /**
     * A null payload throws and an empty one gives an empty string. NO_WRAP keeps the result on
     * one line.
     */
    public static String encode(String payload) {
        if (payload == null) {
            throw new IllegalArgumentException("no payload");
        }
        return Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
