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
import com.daltedex.smartdialer.gamecenter.activity.BenefitCenterActivity;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.gamecenter.sign.dialog.GameCenterSignDialogFragment;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.model.net.ChipInfo;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.idiomhero.util.SignDateUtil;
import com.game.matrix_crazygame.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Header with cup count, sign-in, prize and cup entries; clicks pass through an AspectJ click
 * aspect before reaching handleClick.
 */
public class HeadFragmentV2 extends Fragment implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private TextView mCupTv;
    private GameCenterSignDialogFragment.OnDialogClickListener mSignDialogListener = new GameCenterSignDialogFragment.OnDialogClickListener() {
        @Override
        public void onCloseClick() {

        }

        @Override
        public void onDismiss() {
            // Marks the sign dialog as shown on first dismiss; later dismissals leave the flag
            // unchanged.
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

    /**
     * Only valid after onViewCreated, because mCupTv is assigned in initView.
     */
    public void bindData(ChipInfo chipInfo) {
        mCupTv.setText(String.format("%s", chipInfo.curCups));
    }

    private void initView(View view) {
        mCupTv = view.findViewById(R.id.cup_tv);
        view.findViewById(R.id.sign).setOnClickListener(this);
        view.findViewById(R.id.prize).setOnClickListener(this);
        mCupTv.setOnClickListener(this);
        view.findViewById(R.id.cup_iv).setOnClickListener(this);
    }

    public void showSignDialog() {
        NetApiManager.getInstance().getSigninInfo(new NetApiManager.ObserverCallBack<BaseResponse<SigninInfo>>() {
            @Override
            public void onNext(BaseResponse<SigninInfo> response) {
                if (!isAdded() || response == null || response.resultCode != 2000 || response.result == null) {
                    return;
                }
                getFragmentManager().beginTransaction().add(GameCenterSignDialogFragment.newInstance(response.result,
                        mSignDialogListener), "sign_dialog").commitAllowingStateLoss();
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The closure carries this fragment, the view and the join point; the aspect decides
        // whether to proceed, which runs handleClick. The flag value must match what the closure
        // expects.
        ClickAspect.aspectOf().onClick(new OnClickClosure(new Object[]{this, v, Factory.makeJP(ajc$tjp_0, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static so the closure can call it with the fragment passed explicitly.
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
            case R.id.prize:
                BenefitCenterActivity.start(headFragmentV2.getContext(), null);
                StatRecorder.recordEvent("path_game_center", "my_prize_click");
                break;
            case R.id.cup_tv:
            case R.id.cup_iv:
                StatRecorder.recordEvent("path_game_center", "total_cups_click");

                // The withdraw screen opens only in debug builds; release builds just record the
                // click.
                if (BaseUtil.isDebugMode()) {
                    WithdrawActivity.start(headFragmentV2.getContext());
                }
                break;
        }
    }

    static {
        // The static join point must exist before the first click builds its join point.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("HeadFragmentV2.java", HeadFragmentV2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.fragment.HeadFragmentV2", "android.view.View", "view", "", "void"), 56);
    }

    public void doSign(long signSuccessTime) {
        // Shows the sign dialog at most once per day; the stored time defaults to 0, so the first
        // call always proceeds.
        if (SignDateUtil.isSameDay(signSuccessTime, PrefUtil.getKeyLong("key_last_show_sign_dialog_time", 0))) {
            return;
        }
        PrefUtil.setKey("key_last_show_sign_dialog_time", signSuccessTime);
        showSignDialog();
    }
}
