package com.daltedex.dialer.base.ui;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the app's list adapters; the page forwards its pause and destroy to the adapter.
 */
public abstract class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Empty by default. Adapters override these to stop their own work.
     */
    public void onPause() {
    }

    public void onDestroy() {
    }
}
