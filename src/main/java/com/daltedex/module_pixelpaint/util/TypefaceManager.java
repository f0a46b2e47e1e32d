package com.daltedex.module_pixelpaint.util;

import android.graphics.Typeface;

/**
 * The rounded display face of the game's titles; the system bold face stands in for the font file
 * the app does not ship.
 */
public class TypefaceManager {
    private static final TypefaceManager sInstance = new TypefaceManager();

    public static TypefaceManager getInstance() {
        return sInstance;
    }

    public Typeface getTypeface() {
        // Always the same shared instance, so callers may cache it or compare it by reference.
        return Typeface.DEFAULT_BOLD;
    }
}
