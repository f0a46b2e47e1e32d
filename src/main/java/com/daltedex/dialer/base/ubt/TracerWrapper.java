package com.daltedex.dialer.base.ubt;

import android.content.Context;

import com.daltedex.base.tplog.TLog;

/**
 * Start of the user-behaviour tracer of a process ("main", "game"). There is no tracer SDK here,
 * so it only notes the process it runs in.
 */
public class TracerWrapper {
    private static String sProcessTag;

    public static void init(Context context, String processTag) {
        sProcessTag = processTag;
        TLog.i("TracerWrapper", "init in process " + processTag);
    }
}
