package com.daltedex.module_pixelpaint.framework.thread;

/**
 * Work that RxUtils runs on a worker thread; its result goes to the Callback on the main thread.
 */
public interface DoSomeThing<T> {
    /**
     * Runs off the main thread, so it must not touch views.
     */
    T execute(Object... args);
}
