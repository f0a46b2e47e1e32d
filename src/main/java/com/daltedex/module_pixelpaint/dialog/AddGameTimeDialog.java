/*
 * An ad-backed dialog offered when puzzle time runs out: retry and back dismiss at once and report
 * onReTry or onClose, while continue starts a reward ad through the superclass's
 * rewardAdPresenter. The dialog stays up during the ad and closes only when the superclass hooks
 * onVideoClosed or onAdDisable fire, and both report onRightAdClose. Each show and click is logged
 * with the current level from RewardManager.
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

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.benefit.fragment.AdDialogFragment;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.util.NetworkUtil;
import com.daltedex.module_pixelpaint.util.RewardManager;
import com.daltedex.module_pixelpaint.util.ToastUtil;

public class AddGameTimeDialog extends AdDialogFragment {
	/**
	 * The reward value travels in the arguments bundle, so onCreate can read it back even after
	 * the fragment is recreated.
	 */
	public static AddGameTimeDialog newInstance(int rewardTu){
		AddGameTimeDialog dialog = new AddGameTimeDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("rewardTu", rewardTu);
		dialog.setArguments(bundle);
		return dialog;
	}

	private int mRewardTu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// With no bundle, mRewardTu stays 0, and getTu then returns 0.
		if (args != null) {
			mRewardTu = args.getInt("rewardTu");
		}
		super.onCreate(savedInstanceState);
		setCancelable(false);
		StatRec.record("path_puzzle", "add_game_time_dialog_show", new Pair<>("level", RewardManager.getInst().getCurrentLevel()));
	}

	@Override
	protected int getTu() {
		return mRewardTu;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Dialog dialog = getDialog();
		// Returning early here also skips the presenter setup below.
		if (dialog == null) return;
		Window window = dialog.getWindow();
		if (window == null) return;
		window.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
		window.setDimAmount(.75f);

		// rewardAdPresenter comes from the superclass and may be null; coupons are fetched
		// automatically, and a gift-style loading dialog covers the ad load.
		if (rewardAdPresenter != null) {
			rewardAdPresenter.setAutoGetCoupon(true);
			rewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(mContext, VideoLoadingDialog.AD_GIFT_LOADING));
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.puzzle_dialog_add_game_time, container);
		ImageView ivRetry = view.findViewById(R.id.iv_retry);
		ImageView ivContinue = view.findViewById(R.id.iv_continue);
		ImageView ivBack = view.findViewById(R.id.iv_back);
		// Retry and back dismiss first and then notify the caller, so the callback runs with this
		// dialog already on its way out.
		ivRetry.setOnClickListener(v -> {
			dismissAllowingStateLoss();
			if (mOnActionCallback != null) {
				mOnActionCallback.onReTry();
			}
			StatRec.record("path_puzzle", "add_game_time_dialog_retry_click", new Pair<>("level", RewardManager.getInst().getCurrentLevel()));
		});
		// Continue does not dismiss: offline it only shows a network toast, and the click is
		// logged either way.
		ivContinue.setOnClickListener(v -> {
			if (mContext != null) {
				if (NetworkUtil.isConnected(mContext)) {
					if (rewardAdPresenter != null) {
						rewardAdPresenter.startRewardAD(null);
					}
				} else {
					ToastUtil.showToast(BaseUtil.getAppContext(), "当前网络不佳，请稍后再试");
				}
			}
			StatRec.record("path_puzzle", "add_game_time_dialog_continue_click", new Pair<>("level", RewardManager.getInst().getCurrentLevel()));
		});
		ivBack.setOnClickListener(v -> {
			dismissAllowingStateLoss();
			if (mOnActionCallback != null) {
				mOnActionCallback.onClose();
			}
			StatRec.record("path_puzzle", "add_game_time_dialog_back_click", new Pair<>("level", RewardManager.getInst().getCurrentLevel()));
		});
		return view;
	}

	@Override
	protected void onVideoClosed() {
		super.onVideoClosed();
		// Dismissal happens here rather than on the continue click, so the callback fires only
		// after the ad has ended.
		dismissAllowingStateLoss();
		if (mOnActionCallback != null) {
			mOnActionCallback.onRightAdClose();
		}
	}

	@Override
	protected void onAdDisable() {
		// When ads are unavailable, the caller is told the same thing as when the ad closes.
		super.onAdDisable();
		dismissAllowingStateLoss();
		if (mOnActionCallback != null) {
			mOnActionCallback.onRightAdClose();
		}
	}

	@Override
	protected void onVideoFailed() {
		// Failure only delegates to the superclass, so the dialog stays open.
		super.onVideoFailed();
	}

	private OnActionCallback mOnActionCallback;
	public void setOnActionCallback(OnActionCallback callback){
		mOnActionCallback = callback;
	}

	public interface OnActionCallback{
		void onReTry();
		void onClose();
		void onRightAdClose();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
