package com.daltedex.smartdialer.performance;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.base.tplog.TLog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Start-up timing: named timestamps of this launch (logged with their distance from the first),
 * a launch id, and a memory reading some time after a page starts.
 */
public class PerformanceMonitor {
    /**
     * Launch id: one random UUID per process, fixed from class load and the same for every caller.
     */
    private static final String TAG = "PerformanceMonitor";
    private static final String sLaunchId = UUID.randomUUID().toString();
    /**
     * LinkedHashMap keeps insertion order, so the first value is the earliest entry since the last
     * clear. Recording an existing name again replaces its time but keeps its place.
     */
    private static final Map<String, Long> sTimestamps = new LinkedHashMap<>();
    /**
     * Written by the lifecycle hooks and read by the posted runnable without a lock.
     */
    private static volatile boolean sForeground;

    public static synchronized void clearPageEnterTimestamp() {
        sTimestamps.clear();
    }

    public static synchronized void recordTimestamp(String name, long timestamp) {
        sTimestamps.put(name, timestamp);
        // The offset is from the first entry since the last clear, so the first record logs "+0
        // ms". For example, a first entry at 1000 and this one at 1450 logs "+450 ms".
        long first = sTimestamps.values().iterator().next();
        TLog.i(TAG, name + " +" + (timestamp - first) + " ms");
    }

    public static String getLaunchId() {
        return sLaunchId;
    }

    public static void onAppForeground() {
        sForeground = true;
    }

    public static void onAppBackground() {
        sForeground = false;
    }

    /** Logs the memory in use delayMillis from now, tagged with the page. */
    public static void monitorMemoryUsage(final String page, long delayMillis) {
        // Runs on the main looper whatever thread calls. The foreground flag is read when the
        // runnable runs, not when it is posted.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Runtime runtime = Runtime.getRuntime();
                // Java heap in use, in KB. For example, 65536 KB total minus 16384 KB free gives
                // 49152 KB.
                long javaKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
                TLog.i(TAG, String.format("memory %s java=%dKB native=%dKB foreground=%b", page, javaKb,
                        Debug.getNativeHeapAllocatedSize() / 1024, sForeground));
            }
        }, delayMillis);
    }
}
