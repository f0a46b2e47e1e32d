/*
 * Reads an asset as UTF-8 text and makes sure a directory path exists.
 */
package com.daltedex.module_pixelpaint.util;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /** The asset's text, or null when it cannot be read. */
    @Nullable
    public static String readFromAssets(Context context, String path) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 4096 bytes is appended in order.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // True when the directory was already there or was created with its parents; false when
        // the path is a file or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }
}
