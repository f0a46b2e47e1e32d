/*
 * Header of the game center, with a cup count and four clickable entries. Taps go through onClick
 * to AspectJ's ClickAspect, which receives an OnClickClosure carrying this fragment, the view and
 * a join point. The closure's run calls the static handleClick, which dispatches by view id. The
 * sign entry fetches sign-in info and shows the sign dialog; doSign does the same at most once per
 * calendar day. The ad entry plays a popup ad through a cached presenter and then claims the red
 * packet. bindData and the click handlers both need the views bound by initView.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.PopupAdPresenter;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.gamecenter.activity.BenefitCenterActivity;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.gamecenter.sign.dialog.GameCenterSignDialogFragment;
import com.daltedex.smartdialer.gamecenter.sign.dialog.SignSeeAdResultDialogFragment;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.model.net.ChipInfo;
import com.daltedex.smartdialer.model.net.SendCoins;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.idiomhero.net.ApiResponse;
import com.game.idiomhero.net.SignManager;
import com.game.idiomhero.util.SignDateUtil;
import com.game.matrix_crazygame.R;
import com.eldedor.android.mediation.api.IMaterial;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeadFragmentV2 extends Fragment implements View.OnClickListener {
    /**
     * Static join-point description of onClick, filled once by ajc$preClinit from the static
     * initializer and used in each onClick.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private TextView mCupTv;
    private GameCenterSignDialogFragment.OnDialogClickListener mSignDialogListener = new GameCenterSignDialogFragment.OnDialogClickListener() {
        @Override
        public void onCloseClick() {

        }

        @Override
        public void onDismiss() {
            // Records that the sign dialog has been dismissed at least once; the key is only ever
            // set to true here.
            if (!PrefUtil.getKeyBoolean("key_sign_dialog_has_show", false)) {
                PrefUtil.setKey("key_sign_dialog_has_show", true);
            }
        }

    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_gamecenter_head_v2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
    }

    public void bindData(ChipInfo chipInfo) {
        // The "%s" format turns any curCups value into text, so a null shows as "null". Must be
        // called after onViewCreated has set mCupTv.
        mCupTv.setText(String.format("%s", chipInfo.curCups));
    }

    private void initView(View view) {
        mCupTv = view.findViewById(R.id.cup_tv);
        // Every entry uses this fragment as its listener; handleClick tells them apart by view id.
        view.findViewById(R.id.sign).setOnClickListener(this);
        view.findViewById(R.id.prize).setOnClickListener(this);
        view.findViewById(R.id.sign_see_ad).setOnClickListener(this);
        mCupTv.setOnClickListener(this);
        view.findViewById(R.id.cup_iv).setOnClickListener(this);
    }

    public void showSignDialog() {
        NetApiManager.getInstance().getSigninInfo(new NetApiManager.ObserverCallBack<BaseResponse<SigninInfo>>() {
            @Override
            public void onNext(BaseResponse<SigninInfo> response) {
                // The dialog is shown only for a live fragment and a 2000 result with a body; any
                // other response, and any error, is silently dropped.
                if (!isAdded() || response == null || response.resultCode != 2000 || response.result == null) {
                    return;
                }
                // Added to the parent fragment manager with tag "sign_dialog";
                // commitAllowingStateLoss avoids an exception after state is saved.
                getFragmentManager().beginTransaction().add(GameCenterSignDialogFragment.newInstance(response.result,
                        mSignDialogListener), "sign_dialog").commitAllowingStateLoss();
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Created on the first ad tap and reused until onDestroyView releases it.
     */
    private PopupAdPresenter mSignAdPresenter;

    /** The sign-in ad entry: after the ad, the sign-in red packet is claimed as the sign dialog's
     *  left ad claims it, and SignSeeAdResultDialogFragment shows what the server gave. */
    public void showSignSeeAd() {
        if (mSignAdPresenter == null) {
            mSignAdPresenter = new PopupAdPresenter(getContext(), AdsConstant.AD_SIGN_SMALL_REWARD_TU, new IRewardPopListener() {
                @Override
                public void onAdShow() {
                }

                @Override
                public void onReward(List<Object> records) {
                }

                @Override
                public void onAdClose(List<Object> records) {
                    // Closing the ad and ads being disabled both lead to the claim, so the reward
                    // does not depend on the ad playing; a failed ad fetch claims nothing.
                    claimSignSeeAd();
                }

                @Override
                public void onFetchAdSuccess(IMaterial material) {
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onFetchAdFailed() {
                }

                @Override
                public void onAdDisable() {
                    claimSignSeeAd();
                }

                @Override
                public void onVideoComplete() {
                }
            });
        }
        mSignAdPresenter.startPopupAD();
    }

    private void claimSignSeeAd() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "sign_in_red_packet");
        // Asks for a fixed 200 coins of type sign_in_red_packet.
        params.put("coins", 200);
        SignManager.getInstance().sendCoins2(params, new SignManager.ResultCallback<ApiResponse<SendCoins>>() {
            @Override
            public void onNext(ApiResponse<SendCoins> response) {
                // A non-2000 code or a missing body shows a toast on the application context,
                // which works even when the fragment is detached.
                if (response.code != 2000 || response.data == null) {
                    ToastUtil.showMessage(BaseUtil.getAppContext(), "网络繁忙，请稍后重试");
                } else if (isAdded()) {
                    // The label is one of two fixed strings chosen by showCash, and the amount is
                    // the coins the server returned, not the 200 requested.
                    SignSeeAdResultDialogFragment dialog = SignSeeAdResultDialogFragment.newInstance(
                            response.data.showCash ? "现金" : "金币", response.data.coins);
                    dialog.setShowCalendarDialog(true, response.data.coins);
                    getFragmentManager().beginTransaction().add(dialog, "sign_see_ad_result").commitAllowingStateLoss();
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMessageInCenter(getContext(), "领取失败，请重试～");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSignAdPresenter != null) {
            // onDestroy drops the presenter's context and listener, so a recreated view builds a new one
            mSignAdPresenter.onDestroy();
            mSignAdPresenter = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The click is not handled here: it is packed into an OnClickClosure of this fragment, the
        // view and a new join point, and handed to ClickAspect. handleClick runs only if that
        // closure's run is invoked.
        ClickAspect.aspectOf().onClick(new OnClickClosure(new Object[]{this, v, Factory.makeJP(ajc$tjp_0, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static so the closure can call it with the fragment it captured.
     */
    static final void handleClick(HeadFragmentV2 headFragmentV2, View v, JoinPoint joinPoint) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.sign:
                headFragmentV2.showSignDialog();
                StatRecorder.recordEvent("path_game_center", "signin_click");
                break;
            case R.id.sign_see_ad:
                // The only entry that records no stat event.
                headFragmentV2.showSignSeeAd();
                break;
            case R.id.prize:
                BenefitCenterActivity.start(headFragmentV2.getContext(), null);
                StatRecorder.recordEvent("path_game_center", "my_prize_click");
                break;
            case R.id.cup_tv:
            case R.id.cup_iv:
                StatRecorder.recordEvent("path_game_center", "total_cups_click");

                // The withdraw screen opens only in debug builds; release builds just record the
                // tap.
                if (BaseUtil.isDebugMode()) {
                    WithdrawActivity.start(headFragmentV2.getContext());
                }
                break;
        }
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("HeadFragmentV2.java", HeadFragmentV2.class);
        // Describes the execution of onClick(View) on this class for the join points made in
        // onClick.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.fragment.HeadFragmentV2", "android.view.View", "view", "", "void"), 56);
    }

    public void doSign(long signSuccessTime) {
        // The stored time starts at 0 when the dialog has never been shown. A time on the same day
        // as the stored one returns early, so the dialog appears at most once per day.
        if (SignDateUtil.isSameDay(signSuccessTime, PrefUtil.getKeyLong("key_last_show_sign_dialog_time", 0))) {
            return;
        }
        // Stored before the fetch, so the day counts as used even if the sign-info request fails.
        PrefUtil.setKey("key_last_show_sign_dialog_time", signSuccessTime);
        showSignDialog();
    }
}
