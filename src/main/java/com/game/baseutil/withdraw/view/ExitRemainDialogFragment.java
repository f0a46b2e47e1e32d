/*
 * Builds a leave-or-stay dialog whose message depends on a type passed in the arguments.
 * TYPE_AMOUNT puts the given amount text into a question, and any other type shows a fixed
 * come-back line. The view is inflated without a title, the type and text are read in
 * onViewCreated, and each show is recorded with its type. Staying only closes the dialog; leaving
 * closes it and finishes the host activity.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.game.matrix_crazygame.R;

/**
 * Shown once a day when leaving the withdraw page: with an amount the player could take now, or
 * a plain reminder to come back.
 */
public class ExitRemainDialogFragment extends BaseDialogFragment {

    public static final int TYPE_AMOUNT = 1;
    public static final int TYPE_NORMAL = 2;

    /**
     * text should already be the formatted amount; it is used only with TYPE_AMOUNT.
     */
    public static ExitRemainDialogFragment newInstance(int type, String text) {
        ExitRemainDialogFragment fragment = new ExitRemainDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hideTitle();
        return inflater.inflate(R.layout.withdraw_dialog_exit_remain, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the type falls back to TYPE_NORMAL, so the amount branch runs only
        // when args exist.
        int type = args == null ? TYPE_NORMAL : args.getInt("type", TYPE_NORMAL);
        TextView content = view.findViewById(R.id.exit_remain_content);
        if (type == TYPE_AMOUNT) {
            content.setText(String.format("你还有%s元可以提现，确定要离开吗？", args.getString("text")));
        } else {
            content.setText("每天都能提现哦，明天记得再来～");
        }
        // Recorded on each view creation, so a recreated dialog counts again.
        StatRecorder.record("Path_withdraw_cash", "exit_remain_dialog_show", type);
        view.findViewById(R.id.exit_remain_stay).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.exit_remain_leave).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            // Leaving while the dialog is no longer attached only closes it.
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
    }
}
