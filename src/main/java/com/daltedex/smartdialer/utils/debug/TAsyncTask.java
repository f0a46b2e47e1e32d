package com.daltedex.smartdialer.utils.debug;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small AsyncTask: doInBackground runs on the shared background pool (made by init()), its result
 * goes to onPostExecute on the main thread.
 */
public abstract class TAsyncTask {
    private static ExecutorService sExecutor;
    private static Handler sMainHandler;

    public static synchronized void init() {
        if (sExecutor == null) {
            // A cached pool starts a new thread when none is idle, so tasks do not queue behind
            // one another.
            sExecutor = Executors.newCachedThreadPool();
            sMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    protected abstract Object doInBackground(Object[] params);

    protected void onPostExecute(Object result) {
    }

    public final void execute(Object... params) {
        // init() only creates the pool once, so execute works even if the app never called it.
        init();
        sExecutor.execute(() -> {
            Object result = doInBackground(params);
            // The result is posted even when it is null; onPostExecute always runs on the main
            // thread.
            sMainHandler.post(() -> onPostExecute(result));
        });
    }
}
