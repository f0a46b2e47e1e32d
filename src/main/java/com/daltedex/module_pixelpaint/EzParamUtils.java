/*
 * Static helpers that read experiment values and fire divergence triggers through the callback
 * stored in PixelPaintExpEntry, returning the caller's default while no callback is set.
 */
package com.daltedex.module_pixelpaint;

import android.text.TextUtils;

import com.daltedex.module_pixelpaint.util.ValueOf;

import java.util.ArrayList;

public class EzParamUtils {

    /**
     * Wraps the single name in a one-element list so both overloads reach ezTrigger the same way.
     */
    public static void triggerDiv(String div) {
        ArrayList<String> divs = new ArrayList<>();
        divs.add(div);
        triggerDiv(divs);
    }

    public static void triggerDiv(ArrayList<String> divs) {
        if (PixelPaintExpEntry.sInst != null) {
            PixelPaintExpEntry.sInst.ezTrigger(divs);
        }
    }

    public static String getStringValue(String key, String def) {
        if (PixelPaintExpEntry.sInst != null) {
            return PixelPaintExpEntry.sInst.ezGetValue(key, def);
        }
        return def;
    }

    public static boolean getBoolValue(String key, boolean def) {
        if (PixelPaintExpEntry.sInst != null) {
            // The default goes to the callback as text, such as "true", and the answer is turned
            // back into a boolean by ValueOf.
            String stringValue = PixelPaintExpEntry.sInst.ezGetValue(key, String.valueOf(def));
            return ValueOf.toBoolean(stringValue);
        }
        return def;
    }

    public static int getIntValue(String key, int def) {
        if (PixelPaintExpEntry.sInst != null) {
            String stringValue = PixelPaintExpEntry.sInst.ezGetValue(key, String.valueOf(def));
            // A value like "abc" throws here and yields def; a null answer also throws
            // NumberFormatException.
            try {
                return Integer.valueOf(stringValue);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /**
     * All three checks read the same key with default "0", so isContrast is true without a
     * callback; a value such as "3" makes all three false.
     */
    public static boolean isContrast() {
        return TextUtils.equals("0", getStringValue("cache_tu_0412", "0"));
    }

    public static boolean isExp1() {
        return TextUtils.equals("1", getStringValue("cache_tu_0412", "0"));
    }

    public static boolean isExp2() {
        return TextUtils.equals("2", getStringValue("cache_tu_0412", "0"));
    }
}
