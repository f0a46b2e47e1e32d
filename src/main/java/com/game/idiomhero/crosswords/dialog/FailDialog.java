/*
 * A timeout dialog with two buttons: retry, or a second button whose label depends on whether the
 * level is a coupon level. Each button closes the dialog and then calls the matching
 * ActionListener method.
 */
package com.game.idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.game.matrix_crazygame.R;

/**
 * Time is up: try the level again, or go to the withdraw page (coupon center on coupon levels).
 */
public class FailDialog extends Dialog {

    public interface ActionListener {
        void onWithdraw();

        void onRetry();
    }

    /**
     * Chooses the second button's label; the same onWithdraw callback runs either way.
     */
    private final boolean isCoupon;
    private ActionListener actionListener;

    public FailDialog(@NonNull Context context, boolean isCoupon) {
        super(context, R.style.dialog_scale);
        this.isCoupon = isCoupon;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idiom_dialog_fail);
        // Back presses and outside taps cannot close it, so one of the two buttons must be
        // pressed.
        setCancelable(false);
        TextView withdraw = findViewById(R.id.fail_withdraw);
        withdraw.setText(isCoupon ? "去领券中心" : "去提现");
        withdraw.setOnClickListener(v -> {
            // Dismissed before the callback runs; with no listener set, the button only closes the
            // dialog.
            dismiss();
            if (actionListener != null) {
                actionListener.onWithdraw();
            }
        });
        findViewById(R.id.fail_retry).setOnClickListener(v -> {
            dismiss();
            if (actionListener != null) {
                actionListener.onRetry();
            }
        });
    }
}
