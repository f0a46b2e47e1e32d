/*
 * A Runnable that, when run, reads the loader's current callback and calls onMoreMaterial; it does
 * nothing while no callback is set.
 */
package com.eldedor.android.mediation.loader;

class MoreMaterialNotifier implements Runnable {
    private final BaseLoader loader;

    MoreMaterialNotifier(BaseLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        BaseLoader.LoadCallback callback = loader.callback;
        if (callback != null) {
            callback.onMoreMaterial();
        }
    }
}
