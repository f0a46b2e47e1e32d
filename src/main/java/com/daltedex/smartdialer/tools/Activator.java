package com.daltedex.smartdialer.tools;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;

import java.util.UUID;

/** The install's own identifier: made once (a random UUID) and kept in the essential preferences. */
public class Activator {
    private static final String KEY_IDENTIFIER = "activator_unique_identifier";

    /**
     * Synchronized so two first calls cannot each make and store a different UUID. Later calls
     * return the stored value.
     */
    public static synchronized String getUniqueIdentifier() {
        String identifier = PrefEssentialUtil.getKeyString(KEY_IDENTIFIER, "");
        if (identifier.isEmpty()) {
            identifier = UUID.randomUUID().toString();
            PrefEssentialUtil.setKey(KEY_IDENTIFIER, identifier);
        }
        return identifier;
    }
}
