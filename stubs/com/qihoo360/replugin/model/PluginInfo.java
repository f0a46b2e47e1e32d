/*
 * Stand-in for the RePlugin host library's plugin record (com.qihoo360.replugin.model.PluginInfo):
 * the name, version and file of an installed plugin.
 */
package com.qihoo360.replugin.model;

public class PluginInfo {
    private final String mName;
    private final int mVersion;
    private final String mPath;

    public PluginInfo(String name, int version, String path) {
        mName = name;
        mVersion = version;
        mPath = path;
    }

    public String getName() {
        return mName;
    }
}
