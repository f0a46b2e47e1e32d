package com.game.idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.daltedex.module_pixelpaint.dialog.DialogOnClickListener;
import com.game.matrix_crazygame.R;

/**
 * Base of the end-of-level dialogs: the subclass builds its view in init(); onBack leaves, and
 * onNext carries the ChipInfo2 of the next level.
 */
public abstract class FinishDialog extends Dialog {

    protected DialogOnClickListener onClickListener;

    public FinishDialog(@NonNull Context context) {
        super(context, R.style.dialog_scale);
    }

    protected abstract void init();

    public void setOnClickListener(DialogOnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * The dialog closes first and the listener runs afterwards. Without a listener, back and next
     * only close the dialog.
     */
    protected void performBack() {
        dismiss();
        if (onClickListener != null) {
            onClickListener.onBack();
        }
    }

    protected void performNext(Object data) {
        dismiss();
        if (onClickListener != null) {
            onClickListener.onNext(data);
        }
    }
}
