/*
 * A non-cancelable spinner dialog fragment that can be shown after the activity state is saved,
 * skips a finishing activity, and ignores a dismiss when it is not added.
 */
package com.game.idiomhero.crosswords.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.game.matrix_crazygame.R;

/**
 * A small blocking spinner shown while a request runs.
 */
public class LoadingDialog extends BaseDialogFragment {

    public LoadingDialog() {
        // Back presses do not dismiss it; only dismiss() closes it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The title feature must be requested before the dialog's content is set, which
            // happens after onCreateView returns.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.idiom_dialog_loading, container, false);
    }

    public void show(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Adds the fragment under the tag "loading"; commitAllowingStateLoss does not throw if the
        // activity state is already saved.
        activity.getSupportFragmentManager().beginTransaction().add(this, "loading").commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // A fragment not yet added, or already removed, has no manager, so dismissing it then does
        // nothing.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
