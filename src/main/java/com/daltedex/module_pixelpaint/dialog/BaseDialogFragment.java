/*
 * A base DialogFragment that makes dialogs non-cancelable and strips the title. It shows them over
 * a transparent, full-width window dimmed to 0.79, and guards show and dismiss against exceptions.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daltedex.base.tplog.TLog;

public class BaseDialogFragment extends DialogFragment {
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// requestFeature must run before super.onActivityCreated, because that is where the
		// dialog's content view gets set, and features cannot be requested afterwards.
		Window window = getDialog().getWindow();
		if (window != null) {
			window.requestFeature(Window.FEATURE_NO_TITLE);
		}
		super.onActivityCreated(savedInstanceState);
		if (window == null) return;
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setDimAmount(0.79f);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// An already-added fragment is only logged; the add is still attempted, and any
			// resulting exception is caught below.
			if (isAdded()) {
				TLog.e("BaseDialogFragment", "dialog is added, class=[%s]", getClass().getSimpleName());
			}
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			// commitAllowingStateLoss lets the dialog be shown even after the host has saved its
			// state, where commit would throw.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		try {
			super.onDismiss(dialog);
		} catch (Exception e) {
			TLog.e("BaseDialogFragment", "dismiss error !!!");
			e.printStackTrace();
		}
	}
}
