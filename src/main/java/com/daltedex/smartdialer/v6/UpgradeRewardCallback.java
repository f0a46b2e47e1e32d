/*
 * Receives the result of the upgrade reward request that TPDTabActivity sends after an update, and
 * then moves on to TPDTabActivity.checkUpgrade. A 2000 result with data resets the stored version
 * code so the reward is not requested again, then shows a reward dialog or goes straight to the
 * check. A 20065 result also resets that code; other failures show a busy toast. When the activity
 * is no longer alive it releases the DialogManager flag and stops without checking for upgrades.
 */
package com.daltedex.smartdialer.v6;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.model.net.SendCoins;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.game.idiomhero.crosswords.dialog.GetDoubleCupsDialog;

import java.util.HashMap;

/**
 * Keeps a strong reference to the activity for the length of the request.
 */
class UpgradeRewardCallback implements NetApiManager.ObserverCallBack<BaseResponse<SendCoins>> {
    final TPDTabActivity activity;

    UpgradeRewardCallback(TPDTabActivity tpdTabActivity) {
        activity = tpdTabActivity;
    }

    public void onNext(BaseResponse<SendCoins> response) {
        if (response.resultCode == 2000 && response.result != null) {
            // Resetting to 0 makes the next doEzUpgradeCheck skip the reward request.
            PrefUtil.setKey("upgrade_apk_version_code", 0);
            if (!ContextUtil.activityIsAlive(activity)) {
                DialogManager.getInstance().dismiss();
                ToastUtil.showMessage(BaseUtil.getAppContext(), "恭喜获得版本更新奖励！");
                return;
            }
            ToastUtil.showMessageInCenter(activity, "该版本更新奖励只发一次哦");
            //没有下发奖励，走升级逻辑
            if (response.result.coins <= 0 && response.result.rewardCouponNum <= 0) {
                this.activity.checkUpgrade();
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("event", "get_upgrade_reward");
            // Coins take priority: coins 50 and coupons 3 record coin with 50, while coins 0 and
            // coupons 3 record coupon with 3.
            params.put("reward_type", response.result.coins > 0 ? "coin" : "coupon");
            params.put("reward_num", response.result.coins > 0
                    ? response.result.coins : response.result.rewardCouponNum);
            StatRecorder.record("path_game_center", params);
            GetDoubleCupsDialog doubleCupsDialog = new GetDoubleCupsDialog(this.activity, response.result.coins,
                    response.result.rewardCouponNum, dialog -> UpgradeRewardCallback.this.activity.checkUpgrade());
            doubleCupsDialog.show();
            return;
        }

        if (!ContextUtil.activityIsAlive(activity)) {
            DialogManager.getInstance().dismiss();
            return;
        }
        //该版本已发过更新奖励
        if (response.resultCode == 20065) {
            PrefUtil.setKey("upgrade_apk_version_code", 0);
            ToastUtil.showMessageInCenter(activity, "该版本更新奖励只发一次哦");
            StatRecorder.recordEvent("path_game_center", "many_times_upgrade_reward");
        } else {
            ToastUtil.showMessage(BaseUtil.getAppContext(), "网络繁忙，请稍后重试");
        }

        this.activity.checkUpgrade();
    }

    public void onError(Throwable throwable) {
        //请求版本更新奖励失败，走升级逻辑
        this.activity.checkUpgrade();
        throwable.printStackTrace();
        ToastUtil.showMessageInCenter(this.activity.getContext(), "领取版本更新奖励失败，请退出App重试～");
    }
}
