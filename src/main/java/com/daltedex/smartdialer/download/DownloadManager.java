/*
 * Keeps one task per URL in a shared map from add() until that download succeeds, so listeners and
 * state outlive the screen that started it. download() claims the task under its lock and starts a
 * thread. The thread streams the body into a ".part" file beside the target, renames it into
 * place, and posts progress and the final state to the main looper. A finished task leaves the
 * map, so containsUrls turns false; a failed one stays and can be restarted.
 */
package com.daltedex.smartdialer.download;

import android.os.Handler;
import android.os.Looper;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.SharedOkHttpConnectPool;
import com.game.matrix_crazygame.server.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files (game plugins, app upgrades) by URL into a folder, one worker thread per running
 * download. A download is known by its URL from add() on; listeners hear of it on the main thread.
 * A failed download stops as paused and can be started again with download(url).
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static final DownloadManager sInstance = new DownloadManager();

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectionPool(SharedOkHttpConnectPool.getInst()).addInterceptor(LocalServer.redirect()).build();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by URL and concurrent, because worker threads remove finished tasks while other
     * threads add and read.
     */
    private final Map<String, Task> mTasks = new ConcurrentHashMap<>();

    private static final class Task {
        final String url;
        final File file;
        /**
         * Copy-on-write, so the main thread can loop over the listeners while others are added or
         * removed.
         */
        final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
        /**
         * Volatile because the worker clears it and isDownloading reads it from other threads; the
         * claim in download() itself is made under the task's lock.
         */
        volatile boolean running;

        Task(String url, File file) {
            this.url = url;
            this.file = file;
        }
    }

    public static DownloadManager getInstance() {
        return sInstance;
    }

    /** The folder the game plugins are kept in: <app files>/plugin, which no other app can write. */
    public String getDefaultDirectory() {
        File dir = new File(BaseUtil.getAppContext().getFilesDir(), "plugin");
        return dir.getAbsolutePath();
    }

    public boolean containsUrls(String url) {
        return url != null && mTasks.containsKey(url);
    }

    public boolean isDownloading(String url) {
        Task task = url == null ? null : mTasks.get(url);
        return task != null && task.running;
    }

    /** Makes the download of url into dir/fileName known (once), adds the listener, and starts it when asked. */
    public void add(String url, String dir, String fileName, DownloadListener listener, boolean start) {
        // A later add for the same URL keeps the first task's file, and its dir and fileName are
        // ignored.
        Task task = mTasks.get(url);
        if (task == null) {
            task = new Task(url, new File(dir, fileName));
            mTasks.put(url, task);
        }
        // contains() compares with equals, so a listener added twice is still told each event
        // once.
        if (listener != null && !task.listeners.contains(listener)) {
            task.listeners.add(listener);
        }
        if (start) {
            download(url);
        }
    }

    public void registerListener(String url, DownloadListener listener) {
        Task task = mTasks.get(url);
        if (task != null && listener != null && !task.listeners.contains(listener)) {
            task.listeners.add(listener);
        }
    }

    public void unregisterListener(String url, DownloadListener listener) {
        Task task = mTasks.get(url);
        if (task != null) {
            task.listeners.remove(listener);
        }
    }

    /** Starts (again) the known download of url, unless it is running. */
    public void download(String url) {
        final Task task = mTasks.get(url);
        if (task == null) {
            return;
        }
        // The check and the set happen together under the task lock, so two callers racing on one
        // URL start only one thread.
        synchronized (task) {
            if (task.running) {
                return;
            }
            task.running = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = fetch(task);
                // Cleared before the state is posted, so a listener handling onPause can call
                // download(url) again and get through.
                task.running = false;
                if (done) {
                    // Only a success removes the task; a failed one stays known for a retry.
                    mTasks.remove(task.url);
                }
                postState(task, done ? -1f : -2f, 0);
            }
        }, "download").start();
    }

    private boolean fetch(Task task) {
        // Bytes go to this side file, so a half-written download never sits at the final path. A
        // retry reopens it without append and starts over from zero.
        File part = new File(task.file.getPath() + ".part");
        try (Response response = mClient.newCall(new Request.Builder().url(task.url).build()).execute()) {
            // A non-2xx code, like an exception below, ends with the task paused.
            if (!response.isSuccessful() || response.body() == null) {
                TLog.e(TAG, "download failed: " + response.code() + " " + task.url);
                return false;
            }
            // This is -1 when the server sends no length; then no progress is posted, and the
            // final total falls back to the bytes read.
            long total = response.body().contentLength();
            File dir = task.file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            int lastPercent = -1;
            long read = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[16 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    read += n;
                    if (total > 0) {
                        // With total 200000 and read 50000 this gives 25, and 0.25 is posted. Only
                        // a change in whole percent posts, so there are at most 100 progress
                        // events (0 through 99).
                        int percent = (int) (read * 100 / total);
                        // the whole (1f) is told only once the file is in place, below
                        if (percent != lastPercent && percent < 100) {
                            lastPercent = percent;
                            postState(task, read / (float) total, total);
                        }
                    }
                }
            }
            // How renameTo treats an existing target depends on the platform, so any earlier copy
            // is removed first.
            if (task.file.exists()) {
                task.file.delete();
            }
            if (!part.renameTo(task.file)) {
                return false;
            }
            postState(task, 1f, total > 0 ? total : read);
            return true;
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught too, so for example a malformed URL rejected by
            // Request.Builder also ends as paused instead of ending the thread.
            TLog.e(TAG, "download failed: " + e + " " + task.url);
            return false;
        }
    }

    /** progress 0..1; -1 finished; -2 paused (failed). */
    private void postState(final Task task, final float progress, final long total) {
        // The runnable holds the task, not the map entry, so the listeners of a task just removed
        // on success still hear onFinished.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : task.listeners) {
                    // These sentinels can't clash with real progress, which stays below 1 because
                    // of the percent < 100 check and is exactly 1 only at the end.
                    if (progress == -1f) {
                        listener.onFinished();
                    } else if (progress == -2f) {
                        listener.onPause();
                    } else {
                        listener.onProgress(progress, total);
                    }
                }
            }
        });
    }
}
