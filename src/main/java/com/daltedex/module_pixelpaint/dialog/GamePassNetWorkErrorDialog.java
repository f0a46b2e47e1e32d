/*
 * Shows a non-cancelable dialog whose two buttons each close it and then call the NetWorkListener
 * passed to the constructor, retry() or dismiss(); with a null listener the buttons only close it.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.daltedex.module_pixelpaint.R;

/**
 * The level result could not be sent: retry sends it again, exit leaves.
 */
public class GamePassNetWorkErrorDialog extends BaseDialog {
    private final NetWorkListener mListener;

    public interface NetWorkListener {
        void retry();

        /**
         * Reports the exit button only, and runs after the dialog has already closed itself.
         */
        void dismiss();
    }

    public GamePassNetWorkErrorDialog(@NonNull Context context, NetWorkListener listener) {
        super(context);
        mListener = listener;
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_game_pass_network_error);
        setCancelable(false);
        findViewById(R.id.tv_retry).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.retry();
            }
        });
        findViewById(R.id.tv_exit).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.dismiss();
            }
        });
    }
}
