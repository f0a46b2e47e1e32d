/*
 * Drives the game-center sign-in entry icon and its reward badge. The constructor binds the two
 * image views and makes a click open the sign-in dialog. fetchSignInfo loads the sign-in status,
 * stores it and shows or hides the animated badge. It may also queue an automatic sign-in dialog,
 * then asks DialogManager to show queued dialogs under the "sign_in" source. The dialog listener
 * is passed into each dialog when it is built, so it must be set before dialogs are created.
 */
package com.daltedex.smartdialer.gamecenter.sign;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.gamecenter.sign.dialog.GameCenterSignDialogFragment;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.game.idiomhero.util.ComboAnimUtil;
import com.game.idiomhero.util.SignDateUtil;
import com.game.matrix_crazygame.R;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SignEntryView {

    private SigninInfo mSignListResult;
    private ImageView ivSignEntry;
    private ImageView ivSignEntryMark;
    private GameCenterSignDialogFragment.OnDialogClickListener mSignDialogListener;
    private Context mContext;
    private Runnable mAnimTask;
    private FragmentManager mFragmentManager;

    public SignEntryView(View rootView, FragmentManager fragmentManager) {
        mContext = rootView.getContext();
        mFragmentManager = fragmentManager;
        ivSignEntry = rootView.findViewById(R.id.iv_sign_entry);
        ivSignEntryMark = rootView.findViewById(R.id.iv_sign_entry_tip);
        setOnClick();
    }

    private void setOnClick() {
        // Rapid repeat clicks are dropped; the click is recorded as a stat event before the dialog
        // is shown.
        ivSignEntry.setOnClickListener(v -> {
            if (FastClickUtils.getInstance().isFastDoubleClick()) {
                return;
            }
            StatRecorder.recordEvent("path_game_center", "signin_click");
            showSignDialog();
        });
    }

    /**
     * The request's subscription is added to the caller's composite so the caller can cancel it;
     * with a null composite it is not tracked.
     */
    public void fetchSignInfo(CompositeSubscription subscription) {
        Subscription signDisposable = NetApiManager.getInstance().getSigninInfo(new NetApiManager.ObserverCallBack<BaseResponse<SigninInfo>>() {
            @Override
            public void onNext(BaseResponse<SigninInfo> response) {
                // Once the activity is gone the reply is ignored entirely, so no toast and no
                // dialog processing happen.
                if (!ContextUtil.activityIsAlive(mContext)) {
                    return;
                }
                if (response == null || response.resultCode != 2000 || response.result == null) {
                    ToastUtil.showMessage(mContext, "获取签到信息失败，请稍候重试～");
                } else {
                    mSignListResult = response.result;
                    // The badge is hidden only when the user has signed and there is no
                    // double-reward cash. For example, hasSigned true with doubleRewardCash 0.5
                    // still shows it.
                    if (mSignListResult.hasSigned && mSignListResult.doubleRewardCash <= 0) {
                        ivSignEntryMark.clearAnimation();
                        ivSignEntryMark.setVisibility(View.GONE);
                    } else {
                        ivSignEntryMark.setImageResource(R.drawable.icon_sign_entry_get_cash);
                        ivSignEntryMark.setVisibility(View.VISIBLE);
                        // The previous animation task is removed before a new one starts, so
                        // repeated fetches do not stack animations.
                        ivSignEntryMark.removeCallbacks(mAnimTask);
                        mAnimTask = ComboAnimUtil.startAnim(ivSignEntryMark);
                    }
                    // The server timestamp is a string of seconds converted to milliseconds; "120"
                    // becomes 120000.
                    doSign(Long.parseLong(response.timestamp) * 1000);
                }
                // Runs after both success and failure replies (and in onError), so queued dialogs
                // are processed whatever the outcome.
                DialogManager.getInstance().addDialogSourceAndShow(mFragmentManager,"sign_in");
            }

            @Override
            public void onError(Throwable e) {
                TLog.e("sign", "SignDialogFragment fetchData onError: %s", e.getMessage());
                ToastUtil.showMessage(BaseUtil.getAppContext(), "获取签到信息失败，请稍候重试～");
                DialogManager.getInstance().addDialogSourceAndShow(mFragmentManager,"sign_in");
            }
        });

        if (subscription != null){
            subscription.add(signDisposable);
        }
    }

    /**
     * Automatic display needs fetched data, a finished guide, and a stored last-show time that
     * falls on a different day than the server time.
     */
    private void doSign(long timeStamp) {
        if (mSignListResult == null) {
            return;
        }

        if(!PrefEssentialUtil.getKeyBoolean("key_has_guide_finished",false))
            return;

        long lastShowTime = PrefUtil.getKeyLong("key_last_show_sign_dialog_time",0);

        if(SignDateUtil.isSameDay(timeStamp,lastShowTime))
            return;


        GameCenterSignDialogFragment fragment = GameCenterSignDialogFragment.newInstance(mSignListResult,timeStamp, mSignDialogListener);
        // The dialog is only queued here with argument 1; it appears when addDialogSourceAndShow
        // runs afterwards in onNext.
        DialogManager.getInstance().addDialog(fragment,1);
    }

    /**
     * On a manual click the guide and same-day checks are skipped and no timestamp is passed. It
     * does nothing until a fetch has succeeded.
     */
    private void showSignDialog() {
        if (mSignListResult == null) {
            return;
        }
        GameCenterSignDialogFragment fragment = GameCenterSignDialogFragment.newInstance(mSignListResult, mSignDialogListener);
        FragmentManager fragmentManager = mFragmentManager;
        if (fragmentManager != null) {
            // commitAllowingStateLoss lets the add go through even after the activity state is
            // saved, instead of throwing.
            fragmentManager.beginTransaction().add(fragment, "sign_dialog").commitAllowingStateLoss();
        }
    }


    /**
     * Stops the badge animation and drops its pending callback; call this when the screen is torn
     * down.
     */
    public void clear(){
        ivSignEntryMark.clearAnimation();
        ivSignEntryMark.removeCallbacks(mAnimTask);
    }

    /**
     * Only dialogs created after this call receive the new listener.
     */
    public void setOnDialogClickListener(GameCenterSignDialogFragment.OnDialogClickListener signDialogListener) {
        mSignDialogListener = signDialogListener;
    }
}
