/*
 * A loading dialog that starts non-cancelable and becomes cancelable 5 seconds after showLoading,
 * unless dismissLoading removes that pending switch first.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

public abstract class AbsLoadingDialog extends Dialog {

	private Handler mCancelableHandler;
	private Runnable runnable;

	public AbsLoadingDialog(@NonNull Context context) {
		super(context);
		mCancelableHandler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				setCancelable(true);
			}
		};

		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public void showLoading() {
		try{
			super.show();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Posted even when show() threw, so the timer still runs; the Handler runs it on the
		// looper of the thread that built the dialog.
		mCancelableHandler.postDelayed(runnable,5000);
	}

	public void dismissLoading() {
		if (mCancelableHandler != null) {
			mCancelableHandler.removeCallbacks(runnable);
		}
		if (isShowing()) {
			try{
				super.dismiss();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
