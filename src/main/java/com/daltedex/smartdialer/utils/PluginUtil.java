package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.download.DownloadManager;

import java.io.File;

/**
 * The game plugins' APKs are kept in DownloadManager's plugin folder, where the game cells look for
 * them; prepare() makes sure the folder exists.
 */
public class PluginUtil {

    public static void prepare() {
        File pluginDir = new File(DownloadManager.getInstance().getDefaultDirectory());
        if (!pluginDir.exists()) {
            pluginDir.mkdirs();
        }
    }
}
