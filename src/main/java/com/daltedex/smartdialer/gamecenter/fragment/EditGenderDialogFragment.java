/*
 * Lets the user pick male or female and sends the choice to the game-center profile service only
 * when it differs from the gender passed in. newInstance puts the starting gender and game id into
 * the arguments, and onCreate reads them back. onViewCreated then highlights the starting choice
 * through bindView. Tapping an icon changes mSelectGender, and submit sends it with an Rx call
 * observed on the main thread. That call's subscription lives in a composite that onDismiss
 * clears, and on success the listener is told and the dialog closes.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.game.matrix_crazygame.R;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class EditGenderDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	public static final String EXTRA_GENDER = "extra_gender";    //也即preGender
	public static final String EXTRA_GAME_ID = "extra_game_id";

	/**
	 * This is the gender the dialog opened with, and submitting the same value closes the dialog
	 * without a request.
	 */
	private int mPreGender;
	private int mSelectGender;

	private ImageView mMaleIv, mFemaleIv;
	private TextView mMaleTv, mFemaleTv;
	private View mSubmitBtn;

	//extra argument
	private int mGameId = 0;
	/**
	 * This is kept as a plain field, not in the arguments bundle, and may be null, which onNext
	 * checks before calling it.
	 */
	private EditListener mListener;

	//RxJava composite
	private CompositeSubscription mCompositeSubscription;

	public interface EditListener {
		void onEditSuc();
	}

	public static EditGenderDialogFragment newInstance(int gender, EditListener listener, int gameId) {
		EditGenderDialogFragment result = new EditGenderDialogFragment();
		Bundle arg = new Bundle();
		// An unknown gender is replaced by female, so a profile with no gender opens with female
		// preselected, and submitting it unchanged sends nothing.
		if (gender == UserProfile.GENDER_UNKNOWN) {
			gender = UserProfile.GENDER_FEMALE;
		}

		arg.putInt(EXTRA_GENDER, gender);
		arg.putInt(EXTRA_GAME_ID, gameId);
		result.setArguments(arg);
		result.mListener = listener;
		return result;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle arg = getArguments();
		if (arg != null) {
			mPreGender = arg.getInt(EXTRA_GENDER);
			mGameId = arg.getInt(EXTRA_GAME_ID);
		}

		mCompositeSubscription = new CompositeSubscription();
	}

	@Nullable @Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.hideTitle();
		final View layout = inflater.inflate(R.layout.dlg_edit_gender, null);
		return layout;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		mSubmitBtn = view.findViewById(R.id.submit);
		mSubmitBtn.setOnClickListener(this);

		mMaleIv = view.findViewById(R.id.man_iv);
		mMaleTv = view.findViewById(R.id.man_tv);
		mFemaleIv = view.findViewById(R.id.woman_iv);
		mFemaleTv = view.findViewById(R.id.woman_tv);

		mMaleIv.setOnClickListener(this);
		mFemaleIv.setOnClickListener(this);

		bindView(mPreGender);
	}

	// 2: male, 3: female, anything else: none selected
	private void bindView(int select) {
		// The selection is recorded before the views are updated, so submit sends whatever was
		// last bound, including the starting gender if nothing was tapped.
		mSelectGender = select;
		if (select == UserProfile.GENDER_MALE) {
			mMaleIv.setSelected(true);
			mMaleTv.setSelected(true);
			mFemaleIv.setSelected(false);
			mFemaleTv.setSelected(false);
		} else if (select == UserProfile.GENDER_FEMALE) {
			mMaleIv.setSelected(false);
			mMaleTv.setSelected(false);
			mFemaleIv.setSelected(true);
			mFemaleTv.setSelected(true);
		} else {
			mMaleIv.setSelected(false);
			mMaleTv.setSelected(false);
			mFemaleIv.setSelected(false);
			mFemaleTv.setSelected(false);
		}
	}

	@Override
	public void onClick(View view) {
		// Taps that ClickUtils reports as too quick are dropped, so a double tap on submit does
		// not send two requests.
		if (ClickUtils.isFastClick()) {
			return;
		}

		final int id = view.getId();
		if (id == R.id.man_iv) {
			bindView(UserProfile.GENDER_MALE);
		} else if (id == R.id.woman_iv) {
			bindView(UserProfile.GENDER_FEMALE);
		} else if (id == R.id.submit) {
			doSubmit(mSelectGender);

			final Map<String, Object> map = new HashMap<>();
			map.put("event", "sexual_confirm");
			// The stat logs 1 for male and 0 for anything else, so female is logged as 0.
			map.put("gender", mSelectGender == UserProfile.GENDER_MALE ? 1 : 0);
			StatRecorder.record("path_profile", map);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// Clearing unsubscribes any request still running, so its callbacks no longer touch the
		// views or the listener after the dialog is gone.
		if (mCompositeSubscription != null) {
			mCompositeSubscription.clear();
			mCompositeSubscription = null;
		}
	}

	/**
	 * 提交性别修改
	 */
	private void doSubmit(final int gender) {
		// An unchanged choice, e.g. female submitted when the dialog opened with female, closes
		// the dialog before the network check and without sending anything.
		if (gender == mPreGender) {
			dismissAllowingStateLoss();
			return;
		}

		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showMessageInCenter(getContext(), "请检查您的网络～");
			return;
		}

		// Submit is disabled while the request runs so it cannot start a second one, and
		// onCompleted and onError each turn it back on.
		mSubmitBtn.setEnabled(false);
		// Seconds since the epoch, cast to int, sent along with the auth token.
		final int time = (int) (System.currentTimeMillis() / 1000);

		final Map<String, Object> changes = new HashMap<>();
		changes.put("type", "update");
		changes.put("gender", gender);

		final GameCenterService service = NetHandler.createService(GameCenterService.class);
		Subscription subscribe = service.modifyUserInfo(AccountUtil.getAuthToken(), time, "v2", changes)
				.subscribeOn(BackgroundExecutor.postui())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<BaseResponse<UserInfo>>() {
					@Override
					public void onCompleted() {
						mSubmitBtn.setEnabled(true);
					}

					@Override
					public void onError(Throwable e) {
						mSubmitBtn.setEnabled(true);
						editFailed();
					}

					@Override
					public void onNext(BaseResponse<UserInfo> baseResponse) {
						boolean isSuc = baseResponse != null;
						// Only a non-null response whose resultCode is 2000 counts as success;
						// anything else shows the failure toast and leaves the dialog open for
						// another try.
						isSuc = isSuc && baseResponse.resultCode == 2000;
						if (isSuc) {
							//性别修改成功
							if (mListener != null) {
								mListener.onEditSuc();
							}

							ToastUtil.showMessageInCenter(getContext(), "性别修改成功");
							dismissAllowingStateLoss();
						} else {
							editFailed();
						}
					}
				});
		mCompositeSubscription.add(subscribe);
	}

	private void editFailed() {
		ToastUtil.showMessageInCenter(getContext(), "修改性别失败，请稍候重试～");
	}
}
