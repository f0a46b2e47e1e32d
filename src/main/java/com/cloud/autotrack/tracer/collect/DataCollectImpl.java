package com.cloud.autotrack.tracer.collect;

import com.cloud.autotrack.tracer.Tracer;

/**
 * Hands a tracked click (its name and view path) to the tracer's recorder.
 */
public class DataCollectImpl {
    public DataCollectImpl() {
    }

    /**
     * Records whether or not Tracer.isEnabled() is true; the recorder keeps only the newest
     * events.
     */
    public void collect(String name, String path) {
        Tracer.getInstance().getTraceManager().getTraceRecorder().recordClick(name, path);
    }
}
