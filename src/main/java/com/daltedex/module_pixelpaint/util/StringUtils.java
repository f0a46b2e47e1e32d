package com.daltedex.module_pixelpaint.util;

public class StringUtils {

    /** True for null, blank text and the text "null". */
    public static boolean isEmptyOrNullStr(String s) {
        // Trims before both checks, so "  null  " also counts as empty.
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }
}
