package com.daltedex.smartdialer.download;

/** Hears of one download, on the main thread: progress (0..1 of total bytes), pause, cancel, end. */
public interface DownloadListener {
    void onFinished();

    /**
     * progress is read/total; when the server sends no length, one call comes with progress 1 and
     * totalLength set to the bytes read.
     */
    void onProgress(float progress, long totalLength);

    void onPause();

    void onCancel();
}
