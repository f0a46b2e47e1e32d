package com.daltedex.module_pixelpaint.framework.imageloader;

/**
 * Turns a local path into the URI text the image loader takes.
 */
public class SourceWrapper {

    /** "/a/b.png" gives "file:///a/b.png". */
    public static String file(String path) {
        return "file://" + path;
    }
}
