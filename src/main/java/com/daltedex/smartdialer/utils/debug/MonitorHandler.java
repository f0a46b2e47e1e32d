package com.daltedex.smartdialer.utils.debug;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.daltedex.base.tplog.TLog;

/**
 * Watches the main thread: once started, it posts a ping to the main looper every 5 s and logs when
 * the ping waited longer than 2 s (a blocked main thread).
 */
public class MonitorHandler {
    private static final String TAG = "MonitorHandler";
    private static final long INTERVAL_MS = 5000L;
    private static final long BLOCK_MS = 2000L;
    private static final MonitorHandler sInst = new MonitorHandler();

    private Context mContext;
    private Handler mWatchHandler;
    /**
     * Pings run through the main looper, so their delay is the time the main thread was busy.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static MonitorHandler getInst() {
        return sInst;
    }

    public synchronized void initialize(Context context) {
        // The application context is kept, so the singleton holds on to no activity.
        mContext = context.getApplicationContext();
    }

    /** Starts watching once initialize() has run; later calls do nothing. */
    public synchronized void checkStart() {
        // Without initialize() nothing starts; a second call finds the handler and returns.
        if (mContext == null || mWatchHandler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread(TAG);
        // A daemon thread does not keep the VM from exiting.
        thread.setDaemon(true);
        thread.start();
        mWatchHandler = new Handler(thread.getLooper());
        mWatchHandler.postDelayed(this::ping, INTERVAL_MS);
    }

    private void ping() {
        final long postedAt = System.currentTimeMillis();
        mMainHandler.post(() -> {
            long waited = System.currentTimeMillis() - postedAt;
            if (waited > BLOCK_MS) {
                TLog.w(TAG, "main thread blocked for " + waited + " ms");
            }
        });
        // The next ping is scheduled right away, so the 5 s pace holds even while the main thread
        // is stuck.
        mWatchHandler.postDelayed(this::ping, INTERVAL_MS);
    }
}
