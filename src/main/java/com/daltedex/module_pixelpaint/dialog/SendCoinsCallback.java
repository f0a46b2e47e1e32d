/*
 * Handles the server's reply to a coin request from LuckyCoinDialog. On success it records the
 * claim for the current level and source. If the activity is alive it shows a reward dialog with
 * the returned amounts, then dismisses the lucky coin dialog. Failures and errors show a toast.
 */
package com.daltedex.module_pixelpaint.dialog;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_pixelpaint.benefit.model.SendCoins;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.util.LuckyCoinUtil;
import com.daltedex.module_pixelpaint.util.RewardManager;
import com.daltedex.module_pixelpaint.util.ToastUtil;
import com.daltedex.module_pixelpaint.util.Util;

class SendCoinsCallback implements ApiSevice.ObserverCallBack<BaseResponse<SendCoins>>{

    final LuckyCoinDialog dialog;

    SendCoinsCallback(LuckyCoinDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onNext(BaseResponse<SendCoins> baseResponse) {
        // Success needs a non-null response, result code 2000 and a non-null result; anything else
        // is treated as a network failure.
        if (baseResponse != null && baseResponse.resultCode == 2000 && baseResponse.result != null) {
            LuckyCoinUtil.setGetLuckyCoin(RewardManager.getInst().getCurrentLevel(),dialog.source);
            if (Util.activityIsAlive(dialog.getContext())) {
                new GetDoubleCupsDialog(dialog.getContext(), baseResponse.result.coins, baseResponse.result.showCash, baseResponse.result.couponNum, dialogInterface -> {
                    if (dialog.mOnActionListener != null) {
                        dialog.mOnActionListener.onGetSendCoins();
                    }
                }).show();
            }
            // Dismissal happens even when the activity is gone and no reward dialog was shown.
            dialog.dismissAllowingStateLoss();
        } else {
            ToastUtil.showToast(BaseUtil.getAppContext(), "网络异常，请稍候重试～");
        }
    }

    @Override
    public void onError(Throwable e) {
        ToastUtil.showToast(BaseUtil.getAppContext(), "网络异常，请稍候重试～");
    }
}
