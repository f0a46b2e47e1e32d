/*
 * Stand-in for the RePlugin host library's configuration (com.qihoo360.replugin.RePluginConfig):
 * the app sets one boolean option through the obfuscated setter a(boolean), kept under that name.
 */
package com.qihoo360.replugin;

public class RePluginConfig {
    private boolean mUseHostClassIfNotFound;

    /** Obfuscated name of the boolean setter the app calls (setUseHostClassIfNotFound). */
    public RePluginConfig a(boolean useHostClassIfNotFound) {
        mUseHostClassIfNotFound = useHostClassIfNotFound;
        return this;
    }
}
