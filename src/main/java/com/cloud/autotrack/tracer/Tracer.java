/*
 * Keeps one process-wide tracer whose enabled flag is set by init and whose single TraceManager
 * owns a single TraceRecorder. Callers reach the recorder through
 * getInstance().getTraceManager().getTraceRecorder(). The recorder keeps only the latest events,
 * as strings, in a bounded list.
 */
package com.cloud.autotrack.tracer;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The user-behaviour tracer: once started (init), the click and fragment trackers hand their
 * events to its trace recorder.
 */
public class Tracer {
    private static final Tracer sInstance = new Tracer();
    /**
     * Volatile so that a thread reading isEnabled sees the write made by init. It starts false,
     * and nothing here sets it back.
     */
    private static volatile boolean sEnabled;
    private final TraceManager traceManager = new TraceManager();

    public static Tracer getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        sEnabled = true;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public TraceManager getTraceManager() {
        return traceManager;
    }

    public static class TraceManager {
        private final TraceRecorder traceRecorder = new TraceRecorder();

        public TraceRecorder getTraceRecorder() {
            return traceRecorder;
        }
    }

    /**
     * The recorded events, newest last, at most MAX_EVENTS: "click name path" and "resume/pause/
     * show/hide FragmentClass".
     */
    public static class TraceRecorder {
        private static final int MAX_EVENTS = 200;
        private final List<String> events = new ArrayList<>();

        public void recordClick(String name, String path) {
            add("click " + name + " " + path);
        }

        public void resumeFragment(Fragment fragment) {
            add("resume " + fragment.getClass().getName());
        }

        public void pauseFragment(Fragment fragment) {
            add("pause " + fragment.getClass().getName());
        }

        public void showFragment(Fragment fragment) {
            add("show " + fragment.getClass().getName());
        }

        public void hideFragment(Fragment fragment) {
            add("hide " + fragment.getClass().getName());
        }

        /**
         * Synchronized because clicks and fragment events may be recorded from different threads,
         * and ArrayList is not thread-safe. After appending, an event over the limit drops the
         * oldest one, so the 201st event evicts the first and the size stays at 200.
         */
        private synchronized void add(String event) {
            events.add(event);
            if (events.size() > MAX_EVENTS) {
                events.remove(0);
            }
        }
    }
}
