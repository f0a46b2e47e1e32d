package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the module's full dialogs: the subclass names its layout, binds its views in initView,
 * then finishes in init(); clicks on the views it registers come to onClick.
 */
public abstract class CommonDialog extends DialogFragment implements View.OnClickListener {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // There is a dialog window only when the fragment shows as a dialog; embedded, this step
        // is skipped.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // Must run before the content is added to the window, which happens after onCreateView
            // returns.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // Fully transparent, so only the layout's own shape shows.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        View view = inflater.inflate(getLayout(), container, false);
        initView(view, savedInstanceState);
        // Runs after initView, so init() can use the bound views.
        init();
        return view;
    }

    protected abstract int getLayout();

    protected abstract void initView(View rootView, Bundle savedInstanceState);

    protected abstract void init();
}
