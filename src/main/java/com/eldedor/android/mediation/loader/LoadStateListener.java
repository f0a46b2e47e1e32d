/*
 * A callback with one hook, onRefill, for a loader's refill event.
 */
package com.eldedor.android.mediation.loader;

public interface LoadStateListener {
    void onRefill();
}
