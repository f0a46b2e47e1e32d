package com.daltedex.module_pixelpaint.manager;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.io.File;

/**
 * Where the puzzle files live in the app's files directory: the cut pieces of each picture and
 * level, and the previews of the player's own pictures.
 */
public class ResManager {
    /** Version of the bundled pictures; part of the image cache key. */
    public static final String RES_VERSION = "1";

    /**
     * Rebuilt from the app context on every call. These methods only build paths; nothing here
     * creates the directories.
     */
    private static String root() {
        return BaseUtil.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "puzzle" + File.separator;
    }

    /** The directory of a picture's pieces at a level, ending with a separator. */
    public static String getPath(String realId, int level) {
        // For example, realId abc at level 2 gives <files>/puzzle/pieces/abc/2/, ending in a
        // separator so a piece's file name can be appended directly.
        return root() + "pieces" + File.separator + realId + File.separator + level + File.separator;
    }

    public static String getPreview(String imageId) {
        // One PNG per picture id, all in a single preview directory.
        return root() + "preview" + File.separator + imageId + ".png";
    }
}
