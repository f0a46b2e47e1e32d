/*
 * Shows a non-cancelable dialog telling the user a reward failed, with a close button and, for
 * double rewards, a back button too. Each button dismisses the dialog, then calls the listener set
 * through setOnClickListener and records a click stat with the placement number; show records a
 * show stat from statMap.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.R;

import java.util.HashMap;
import java.util.Map;

public class RewardFailDialog extends BaseDialog {

    RewardFailDialog.OnClickListener listener;
    Map<String, Object> statMap = new HashMap<>();

    public RewardFailDialog(@NonNull Context context, boolean isDoubleReward, int tu) {
        super(context);
        initView(isDoubleReward, tu);
    }

    private void initView(boolean isDoubleReward, int tu) {
        setContentView(R.layout.dialog_reward_fail);
        setCancelable(false);
        statMap.put("tu", tu);
        TextView tvClose = findViewById(R.id.tv_close);
        // The click stat is recorded only when a listener is set, so clicks without one go
        // unrecorded.
        tvClose.setOnClickListener((v) -> {
            dismiss();
            if (listener != null) {
                listener.onClose();
                StatRecorder.record("path_no_ads", "event", "reward_fail_dialog_click_close",
                        "tu", tu);
            }
        });
        TextView tvBack = findViewById(R.id.tv_back);
        tvBack.setOnClickListener((v) -> {
            dismiss();
            if (listener != null) {
                listener.onBack();
                StatRecorder.record("path_no_ads", "event", "reward_fail_dialog_click_back",
                        "tu", tu);
            }
        });
        // Only double-reward dialogs make the back button visible and restyle close with another
        // background and text color.
        if (isDoubleReward) {
            tvBack.setVisibility(View.VISIBLE);
            tvClose.setBackgroundResource(R.drawable.shape_reward_fail_close_bg);
            tvClose.setTextColor(Color.parseColor("#FF8412"));
        }
    }

    @Override
    public void show() {
        super.show();
        statMap.put("event", "reward_fail_dialog_show");
        StatRecorder.record("path_no_ads", statMap);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Empty; all setup happens in initView, which receives the constructor's arguments.
     */
    @Override
    protected void init() {
    }

    public void setOnClickListener(RewardFailDialog.OnClickListener l) {
        listener = l;
    }

    public interface OnClickListener {

        void onClose();

        void onBack();
    }
}
