package com.daltedex.module_pixelpaint.commercial;

import android.text.TextUtils;

import com.daltedex.module_pixelpaint.PixelPaintExpEntry;

/**
 * Risk control of the NaGa ad slots: the host's controller value "risk_close_naga_tu" lists, comma
 * separated, the tus that must stay closed.
 */
public class RiskControlUtil {

    public static boolean closeNagaIcon(int tu) {
        String closed = PixelPaintExpEntry.getControllerValue("risk_close_naga_tu");
        if (TextUtils.isEmpty(closed)) {
            return false;
        }
        // Entries are trimmed, so "3, 5" closes tu 5. An empty or missing value closes none.
        for (String s : closed.split(",")) {
            // Compared as text, so an entry "05" does not match tu 5.
            if (s.trim().equals(String.valueOf(tu))) {
                return true;
            }
        }
        return false;
    }
}
