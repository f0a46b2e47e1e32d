package com.daltedex.module_pixelpaint.common;

/**
 * Preference keys of the puzzle settings.
 */
public class PrefKeys {
    /**
     * These strings are the stored names; renaming one loses the value saved under the old key.
     */
    public static final String SETTING_SOUND = "setting_sound";
    public static final String SETTING_SOUND_EFFECT = "setting_sound_effect";
}
