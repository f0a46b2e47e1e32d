package com.game.baseutil.callback;

/** Called when the user asks an error page to try again. */
public interface RetryCallback {
    /**
     * Called from the error page's button click, on the UI thread.
     */
    void onRetry();
}
