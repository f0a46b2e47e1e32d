/*
 * A confirmation dialog shown after game time is added. It logs its showing with the current level
 * and sits centered over a 0.75 dim. Its single OK button dismisses it and then reports onClose.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.benefit.fragment.AdDialogFragment;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.util.RewardManager;

public class AddGameTimeSuccessDialog extends AdDialogFragment {
	public static AddGameTimeSuccessDialog newInstance(){
		return new AddGameTimeSuccessDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the OK button can close it; back presses and outside touches are ignored.
		setCancelable(false);
		StatRec.record("path_puzzle", "add_game_time_success_dialog_show", new Pair<>("level", RewardManager.getInst().getCurrentLevel()));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Dialog dialog = getDialog();
		// Without a dialog or window, the layout tweaks are skipped; height wraps the content
		// while width fills the screen.
		if (dialog == null) return;
		Window window = dialog.getWindow();
		if (window == null) return;
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
		window.setDimAmount(.75f);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.puzzle_dialog_add_game_time_success, container);
		ImageView ivOk = view.findViewById(R.id.iv_ok);
		ivOk.setOnClickListener(v -> {
			dismissAllowingStateLoss();
			// With no callback set, the click only dismisses.
			if (mOnActionCallback != null) {
				mOnActionCallback.onClose();
			}
		});
		return view;
	}

	@Override
	protected int getTu() {
		// Returns 0 to the superclass hook; this dialog starts no ad itself.
		return 0;
	}

	private OnActionCallback mOnActionCallback;
	/**
	 * Set before the OK click to receive onClose; it is a plain field, not part of the arguments
	 * bundle.
	 */
	public void setOnActionCallback(OnActionCallback callback){
		mOnActionCallback = callback;
	}

	public interface OnActionCallback{
		void onClose();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
