/*
 * Converts loosely typed values to numbers, booleans or text; Number and Boolean inputs are
 * unboxed, and anything else goes through its string form, so null reads as "null".
 */
package com.daltedex.module_pixelpaint.util;

/**
 * Lenient conversions: text that does not parse gives 0 or false.
 */
public class ValueOf {

    public static String toString(Object o) {
        return String.valueOf(o);
    }

    public static int toInt(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            // The text is parsed as a double and then truncated, so "3.7" gives 3, while toLong
            // uses Long.parseLong and gives 0 for it.
            return (int) Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long toLong(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static float toFloat(Object o) {
        if (o instanceof Number) {
            return ((Number) o).floatValue();
        }
        try {
            return Float.parseFloat(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static boolean toBoolean(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        String s = String.valueOf(o).trim();
        // Only "true" in any letter case or exactly "1" count; null and "yes" give false.
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }
}
