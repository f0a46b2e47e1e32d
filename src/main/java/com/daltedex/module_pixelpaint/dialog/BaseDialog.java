package com.daltedex.module_pixelpaint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.daltedex.module_pixelpaint.R;

/**
 * Base of the module's plain dialogs: the subclass builds its view in init(), which its
 * constructor calls.
 */
public abstract class BaseDialog extends Dialog {
    protected Context mContext;
    protected DialogOnClickListener onClickListener;

    public BaseDialog(@NonNull Context context) {
        // Every subclass shows with the dialog_scale style.
        super(context, R.style.dialog_scale);
        mContext = context;
    }

    /**
     * Subclasses call this at the end of their own constructor, after their own fields are set.
     */
    protected abstract void init();

    public void setOnClickListener(DialogOnClickListener listener) {
        onClickListener = listener;
    }
}
