package com.daltedex.dialer.base.ubt;

import android.content.Context;

import com.cloud.autotrack.tracer.Tracer;
import com.daltedex.base.tplog.TLog;

/**
 * Start of the user-behaviour tracer (com.cloud.autotrack) in a process ("main", "game").
 */
public class TracerWrapper {
    private static String sProcessTag;

    /**
     * Statics are per process, so each process calls this with its own tag.
     */
    public static void init(Context context, String processTag) {
        sProcessTag = processTag;
        TLog.i("TracerWrapper", "init in process " + processTag);
        Tracer.init(context);
    }
}
