package com.daltedex.dialer.base.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the app's list holders: the adapter hands each holder its data (and position).
 */
public class HolderBase extends RecyclerView.ViewHolder {

    public HolderBase(View itemView) {
        super(itemView);
    }

    /**
     * No-ops by default. A subclass overrides the overload its adapter calls.
     */
    public void bindHolder(Object data) {
    }

    public void bindHolder(Object data, Object position) {
    }
}
