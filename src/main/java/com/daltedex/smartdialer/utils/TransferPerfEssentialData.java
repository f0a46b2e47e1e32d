package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Older versions kept the account cookie and user id in the plain preferences; they are moved once
 * into the essential preferences, where the app reads them now.
 */
public class TransferPerfEssentialData {
    private static final String KEY_TRANSFERRED = "perf_essential_data_transferred";
    private static final String[] KEYS = {"seattle_tp_cookie", "account_user_id"};

    public static void checkTransferData() {
        if (PrefEssentialUtil.getKeyBoolean(KEY_TRANSFERRED, false)) {
            return;
        }
        for (String key : KEYS) {
            String value = PrefUtil.getKeyString(key, "");
            // A value already in the essential preferences wins, and the plain copy is then left
            // in place.
            if (!value.isEmpty() && PrefEssentialUtil.getKeyString(key, "").isEmpty()) {
                PrefEssentialUtil.setKey(key, value);
                PrefUtil.deleteKey(key);
            }
        }
        // The flag is set even when nothing moved, so later calls return at once.
        PrefEssentialUtil.setKey(KEY_TRANSFERRED, true);
    }
}
