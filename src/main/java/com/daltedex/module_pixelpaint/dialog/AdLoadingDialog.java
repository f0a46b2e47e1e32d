package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;

import com.daltedex.module_pixelpaint.R;

/**
 * A plain "loading" box shown while a server reply is awaited.
 */
public class AdLoadingDialog extends AbsLoadingDialog {

    public AdLoadingDialog(@NonNull Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad_loading);
    }
}
