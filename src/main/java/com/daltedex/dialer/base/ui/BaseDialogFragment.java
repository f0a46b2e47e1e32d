package com.daltedex.dialer.base.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.Window;

/**
 * Base of the app's dialog fragments. hideTitle(), called from onCreateView, drops the dialog's
 * title bar and window background so the layout shows as drawn.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Does nothing while no dialog exists, for example when the fragment is shown embedded.
     */
    protected void hideTitle() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // requestWindowFeature must run before the dialog gets its content, hence the call from
        // onCreateView. Called later, it throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
