/*
 * A coin-reward dialog with two ad-backed buttons. The left one starts a full-screen popup ad; the
 * right one goes through OnStatTouchListener, whose success callback stores a tag and starts a
 * reward ad. Presenters are created in onActivityCreated, after onCreateView has wired the
 * buttons, so clicks before then find null presenters and do nothing. When either ad closes or ads
 * are disabled, the dialog dismisses and reports onLeftAdClose or onRightAdClose(tag), and the
 * close button reports onClose. onDestroyView stops the coupon animation and releases both
 * presenters and the subscription set.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.PopupAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.util.AnimationUtil;
import com.daltedex.module_pixelpaint.util.NetworkUtil;
import com.daltedex.module_pixelpaint.util.RewardManager;
import com.daltedex.module_pixelpaint.util.ToastUtil;
import com.eldedor.android.mediation.api.IMaterial;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class BubbleRewardDialog extends BaseDialogFragment {
	/**
	 * The amount shown on the right button, formatted by RewardManager.formatCashShow; it is 0 if
	 * no arguments were given.
	 */
	private int mCoins;
	private boolean hasCoupon;
	private View ivCoupon;
	/**
	 * Created in onCreate and handed to the touch listener; cleared and nulled in onDestroyView.
	 */
	private CompositeSubscription mCompositeSubscription;
	private RewardAdPresenter rewardAdPresenter;
	private PopupAdPresenter popupAdPresenter;
	private RewardFailDialog rewardFailDialog;

	public static BubbleRewardDialog newInstance(int coins, boolean hasCoupon){
		BubbleRewardDialog dialog = new BubbleRewardDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("coins", coins);
		bundle.putBoolean("hasCoupon", hasCoupon);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
		mCompositeSubscription = new CompositeSubscription();

		Bundle args = getArguments();
		if (args != null) {
			mCoins = args.getInt("coins");
			hasCoupon = args.getBoolean("hasCoupon");
		}
		StatRec.record("path_red_pocket", "bubble_dialog_show", new Pair<>("source", "puzzle"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The same order as BaseDialogFragment: the title feature is requested before super runs,
		// and then the window is centered with a 0.75 dim.
		Window window = getDialog().getWindow();
		if (window != null) {
			window.requestFeature(Window.FEATURE_NO_TITLE);
		}
		super.onActivityCreated(savedInstanceState);
		if (window == null) return;
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setDimAmount(.75f);
		// Presenters are built here, after the view exists, using the context of the attached
		// fragment.
		initAd();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.puzzle_dialog_bubble_reward, container);
		TextView tvWithdraw = view.findViewById(R.id.tv_get_left);
		TextView tvDouble = view.findViewById(R.id.tv_get_right);
		ivCoupon = view.findViewById(R.id.iv_tag_6_video);
		// The coupon tag is shown and shaken only when the caller passed hasCoupon; otherwise it
		// keeps the layout's visibility.
		if (hasCoupon) {
			ivCoupon.setVisibility(View.VISIBLE);
			AnimationUtil.execShake(ivCoupon);
		}
		// The left label is a fixed amount, while the right one shows mCoins.
		tvWithdraw.setText("领0.02元");
		tvDouble.setText(String.format("领%s元", RewardManager.formatCashShow(mCoins)));
		tvWithdraw.setOnClickListener(v -> {
			StatRec.record("path_red_pocket", "bubble_dialog_left_click", new Pair<>("source", "puzzle"));
			if (!NetworkUtil.isConnected(v.getContext())) {
				ToastUtil.showToast(BaseUtil.getAppContext(), "当前网络不佳，请稍后再试");
				return;
			}
			if (popupAdPresenter != null) {
				popupAdPresenter.startPopupAD();
			}
		});
		// The right button uses a touch listener instead of a click listener; it reports through
		// mCouponStatCallback and shares mCompositeSubscription.
		tvDouble.setOnTouchListener(OnStatTouchListener.newInstance(6, getContext(), mCouponStatCallback, mCompositeSubscription));
		view.findViewById(R.id.iv_close).setOnClickListener(v -> {
			dismissAllowingStateLoss();
			if (mOnActionCallback != null) {
				mOnActionCallback.onClose();
			}
			StatRec.record("path_red_pocket", "bubble_dialog_close", new Pair<>("source", "puzzle"));
		});
		return view;
	}

	/**
	 * onSuc stores the tag first, so the reward presenter's close callback can pass it to
	 * onRightAdClose; onFailed forwards to the reward presenter's failure handler and returns
	 * true.
	 */
	private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
		@Override
		public void onSuc(View view, int tag) {
			mCouponTag = tag;
			doGetCouponClick();
		}

		@Override
		public boolean onFailed() {
			if (rewardAdPresenter != null) {
				rewardAdPresenter.onFetchAdFailed();
			}
			return true;
		}
	};

	/**
	 * Logs the click, then starts the reward ad only when online and the presenter exists; offline
	 * it shows a toast instead.
	 */
	private void doGetCouponClick() {
		StatRec.record("path_red_pocket", "bubble_dialog_right_click", new Pair<>("source", "puzzle"));
		if (!NetworkUtil.isConnected(getContext())) {
			ToastUtil.showToast(BaseUtil.getAppContext(), "当前网络不佳，请稍后再试");
			return;
		}
		if (rewardAdPresenter != null) {
			rewardAdPresenter.startRewardAD(null);
		}
	}

	public void initAd() {
		// The popup ad for the left button: its close and disabled events both dismiss the dialog
		// and report onLeftAdClose, and the other events are ignored.
		popupAdPresenter = new PopupAdPresenter(getContext(), Constants.AD_BUBBLE_FULL_TU, new IRewardPopListener() {
			@Override
			public void onAdClose(List<Object> rewards) {
				dismissAllowingStateLoss();
				if (mOnActionCallback != null) {
					mOnActionCallback.onLeftAdClose();
				}
			}

			@Override
			public void onAdShow() {

			}

			@Override
			public void onAdClick() {

			}

			@Override
			public void onAdDisable() {
				dismissAllowingStateLoss();
				if (mOnActionCallback != null) {
					mOnActionCallback.onLeftAdClose();
				}
			}

			@Override
			public void onVideoComplete() {

			}

			@Override
			public void onFetchAdSuccess(IMaterial iMaterial) {

			}

			@Override
			public void onFetchAdFailed() {

			}

			@Override
			public void onReward(List<Object> rewards) {

			}
		});
		// Both presenters use a VideoLoadingDialog of type AD_CASH_LOADING.
		popupAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext(), VideoLoadingDialog.AD_CASH_LOADING));
		// The reward ad for the right button: close and disabled both dismiss and report the tag
		// stored by onSuc, which stays 0 if onSuc never ran.
		rewardAdPresenter = new RewardAdPresenter(getContext(), Constants.AD_BUBBLE_REWARD_TU, new IRewardPopListener() {
			@Override
			public void onAdClose(List<Object> rewards) {
				dismissAllowingStateLoss();
				if (mOnActionCallback != null) {
					mOnActionCallback.onRightAdClose(mCouponTag);
				}
			}

			@Override
			public void onAdShow() {

			}

			@Override
			public void onAdClick() {

			}

			@Override
			public void onAdDisable() {
				dismissAllowingStateLoss();
				if (mOnActionCallback != null) {
					mOnActionCallback.onRightAdClose(mCouponTag);
				}
			}

			@Override
			public void onVideoComplete() {

			}

			@Override
			public void onFetchAdSuccess(IMaterial iMaterial) {

			}

			@Override
			public void onFetchAdFailed() {

			}

			@Override
			public void onReward(List<Object> reward) {

			}
		});
		rewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext(), VideoLoadingDialog.AD_CASH_LOADING));
		// Unlike in AddGameTimeDialog, automatic coupon fetching is turned off for this presenter.
		rewardAdPresenter.setAutoGetCoupon(false);
	}

	OnActionCallback mOnActionCallback;
	/**
	 * Written by mCouponStatCallback.onSuc and read by the reward presenter's close handlers.
	 */
	private int mCouponTag;

	public void setOnActionCallback(OnActionCallback callback){
		mOnActionCallback = callback;
	}

	public interface OnActionCallback{
		void onLeftAdClose();
		void onRightAdClose(int tag);
		void onClose();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the shake started in onCreateView before the presenters are destroyed.
		ivCoupon.clearAnimation();
		if (rewardAdPresenter != null) {
			rewardAdPresenter.onDestroy();
		}
		if (popupAdPresenter != null) {
			popupAdPresenter.onDestroy();
		}
		if (mCompositeSubscription != null) {
			// Clearing unsubscribes anything the touch listener added; nulling it means the set is
			// rebuilt only in a new onCreate.
			mCompositeSubscription.clear();
			mCompositeSubscription = null;
		}
	}
}
