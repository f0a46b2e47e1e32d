/*
 * Dialog shown after a prop is granted: it records a show event and displays a prop icon and
 * message chosen by type. The take button dismisses the dialog and calls listener.onClose. It
 * inherits the base class's presenter with ad unit 0, but nothing in this class starts a video,
 * and it never calls onAdClose.
 */
package com.daltedex.module_pixelpaint.benefit.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.R;

import java.util.HashMap;
import java.util.Map;

public class PropGetDialog extends AdDialogFragment {
    /**
     * Optional, and may stay null, in which case the take button only dismisses the dialog.
     */
    OnPropertyClickListener listener;

    private int type = 0;

    public static PropGetDialog newInstance(int type) {
        PropGetDialog dialog = new PropGetDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so the take button is the only way out and the listener is always
        // notified when one is set.
        setCancelable(false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, which matches the field default.
            type = bundle.getInt("type");
        }

        Map<String, Object> map = new HashMap<>();
        map.put("event", "prop_get_dialog_show");
        map.put("type", type);
        StatRecorder.record("path_puzzle", map);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_prop_get, container, false);
        view.findViewById(R.id.iv_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        ImageView property = view.findViewById(R.id.iv_property);
        TextView text = view.findViewById(R.id.tv_message);

        // Only type 8 replaces the icon and message; every other type keeps what the layout
        // defines.
        if (type == 8) {
            property.setImageResource(R.drawable.icon_property_get_show);
            text.setText("透视道具*2");
        }

        return view;
    }

    @Override
    protected int getTu() {
        // Zero is the ad unit handed to the presenter that the base class builds for this dialog.
        return 0;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    protected void onVideoClosed() {
        super.onVideoClosed();
    }

    @Override
    protected void onAdDisable() {
        super.onAdDisable();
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

    public void setOnClickListener(OnPropertyClickListener listener) {
        this.listener = listener;
    }

    public interface OnPropertyClickListener {
        void onClose();

        void onAdClose();
    }

}
