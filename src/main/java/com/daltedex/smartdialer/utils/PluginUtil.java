package com.daltedex.smartdialer.utils;

import java.io.File;

/**
 * The game plugins' APKs are kept in <external app folder>/plugin/, where the game cells look for
 * them; prepare() makes sure the folder exists.
 */
public class PluginUtil {

    public static void prepare() {
        File dir = ExternalStorage.getTouchPalContactDir();
        // A null folder is skipped, so the call then does nothing.
        if (dir != null) {
            File pluginDir = new File(dir, "plugin");
            if (!pluginDir.exists()) {
                // mkdirs also creates any missing parents of plugin/.
                pluginDir.mkdirs();
            }
        }
    }
}
