package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.game.matrix_crazygame.R;

/**
 * A notice on the withdraw page with one "OK" button (or OK and cancel).
 */
public class WithdrawHintDialogFragment extends BaseDialogFragment {

    private WithdrawDialogListener listener;

    public static WithdrawHintDialogFragment newInstance(String content, boolean singleButton, WithdrawDialogListener listener) {
        WithdrawHintDialogFragment fragment = new WithdrawHintDialogFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putBoolean("single", singleButton);
        fragment.setArguments(args);
        fragment.listener = listener;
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
        cancel.setVisibility(args != null && args.getBoolean("single") ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.withdraw_hint_ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirmClick();
            }
            dismissAllowingStateLoss();
        });
    }
}
