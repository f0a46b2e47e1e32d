/*
 * Shows a notice text with an OK button and an optional cancel button, built from Bundle arguments
 * by one of two factories. The first factory takes a WithdrawDialogListener that is told of OK and
 * cancel. The second reuses the first and adds a custom OK text and a DialogOnClickListener. That
 * listener is told when the view is created, when OK is pressed and when the dialog is dismissed.
 * Each button notifies its listeners before closing the dialog.
 */
package com.game.baseutil.withdraw.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.game.baseutil.DialogOnClickListener;
import com.game.matrix_crazygame.R;

/**
 * A notice on the withdraw page with one "OK" button (or OK and cancel).
 */
public class WithdrawHintDialogFragment extends BaseDialogFragment {

    /**
     * Set only by the three-argument factory; the four-argument factory passes null, so there the
     * cancel button only dismisses.
     */
    private WithdrawDialogListener listener;
    /**
     * Set only by the four-argument factory. Both listeners are plain fields rather than
     * arguments, so they are not restored if the system recreates the fragment.
     */
    private DialogOnClickListener clickListener;

    public static WithdrawHintDialogFragment newInstance(String content, boolean singleButton, WithdrawDialogListener listener) {
        WithdrawHintDialogFragment fragment = new WithdrawHintDialogFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putBoolean("single", singleButton);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    /** The home tab's form: the button text, and the bottom button, dismiss and show go to clickListener. */
    public static WithdrawHintDialogFragment newInstance(String content, String buttonText, boolean singleButton, DialogOnClickListener clickListener) {
        WithdrawHintDialogFragment fragment = newInstance(content, singleButton, null);
        // getArguments() is non-null here because the delegated factory has already set the
        // Bundle.
        fragment.getArguments().putString("button", buttonText);
        fragment.clickListener = clickListener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hideTitle();
        return inflater.inflate(R.layout.withdraw_dialog_hint, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.withdraw_hint_content)).setText(args == null ? "" : args.getString("content"));
        View cancel = view.findViewById(R.id.withdraw_hint_cancel);
        // With no arguments, or with "single" false, the cancel button stays visible.
        cancel.setVisibility(args != null && args.getBoolean("single") ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
            // activity state has been saved.
            dismissAllowingStateLoss();
        });
        TextView ok = view.findViewById(R.id.withdraw_hint_ok);
        // Only the four-argument factory stores "button"; otherwise the layout's own OK text is
        // kept.
        if (args != null && args.getString("button") != null) {
            ok.setText(args.getString("button"));
        }
        ok.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirmClick();
            }
            if (clickListener != null) {
                clickListener.onBottomClick();
            }
            dismissAllowingStateLoss();
        });
        // Fires on every view creation, so a recreated view reports "event_show" again.
        if (clickListener != null) {
            clickListener.onNotifyData("event_show");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs however the dialog closes, including after either button, since each button ends in
        // a dismiss.
        if (clickListener != null) {
            clickListener.onDismiss();
        }
    }
}
