/*
 * Dialog offering a prop: it records a show event and offers close, give-up and watch-video
 * buttons. Close and give-up both go through onClose, which records a give-up event, dismisses,
 * and calls listener.onClose. The video button asks the inherited presenter to start a video. When
 * the video closes or ads are disabled, the dialog dismisses and calls listener.onAdClose. The
 * listener is optional and set through setOnClickListener.
 */
package com.daltedex.module_pixelpaint.benefit.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.PresentTask;
import com.daltedex.module_pixelpaint.common.Constants;

import java.util.HashMap;
import java.util.Map;

public class PropDialog extends AdDialogFragment {
    private OnPropertyClickListener listener;

    /**
     * Read from the arguments in onCreate, with a default of 0 when the key is missing. It is used
     * only as a field in the recorded statistics.
     */
    int type = 0;

    public static PropDialog newInstance(int type) {
        PropDialog dialog = new PropDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back presses and outside touches cannot dismiss it. The dialog only
        // ends through onClose or the ad hooks, which are the paths that notify the listener.
        setCancelable(false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }

        Map<String, Object> map = new HashMap<>();
        map.put("event", "prop_dialog_show");
        map.put("type", type);
        StatRecorder.record("path_puzzle", map);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_prop, container, false);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close and give-up share onClose, so both record the same give-up event.
                onClose();
            }
        });

        view.findViewById(R.id.iv_give_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClose();
            }
        });
        view.findViewById(R.id.iv_watch_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter is set from onCreate until onDestroyView, which covers the time
                // the button can be clicked.
                rewardAdPresenter.activePresentOrShowVideo(new PresentTask(Constants.INTERACTION_PROPERTY_PRESENT));
            }
        });
        return view;
    }

    /**
     * The event is recorded before dismissing. Dismissing allows state loss so that closing after
     * the host has saved its state does not throw.
     */
    final void onClose() {
        Map<String, Object> map = new HashMap<>();
        map.put("event", "prop_dialog_give_up");
        map.put("type", type);
        StatRecorder.record("path_puzzle", map);
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    protected int getTu() {
        return Constants.AD_REWARD_PROPERTY_TU;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    protected void onVideoClosed() {
        super.onVideoClosed();
        // This hook and onAdDisable both dismiss and call onAdClose, so the listener cannot tell a
        // closed video from ads being unavailable.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    protected void onAdDisable() {
        super.onAdDisable();
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    protected void onVideoShow() {
        super.onVideoShow();

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The listener is not kept in the arguments. After the fragment is recreated it is null until
     * set again, and every callback is skipped until then.
     */
    public void setOnClickListener(OnPropertyClickListener listener) {
        this.listener = listener;
    }

    public interface OnPropertyClickListener {
        void onClose();

        void onAdClose();
    }

}
