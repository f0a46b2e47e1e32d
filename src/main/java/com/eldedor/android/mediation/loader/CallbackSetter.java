/*
 * A Runnable that sets the loader's callback field when run, so the assignment happens on
 * whichever thread executes it.
 */
package com.eldedor.android.mediation.loader;

class CallbackSetter implements Runnable {
    private final BaseLoader loader;
    private final BaseLoader.LoadCallback callback;

    CallbackSetter(BaseLoader loader, BaseLoader.LoadCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void run() {
        loader.callback = callback;
    }
}
