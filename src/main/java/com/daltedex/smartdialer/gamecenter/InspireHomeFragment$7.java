/*
 * Handles the offline-reward config response requested by showOfflineRewardDialog, carrying the
 * offline minutes computed there. If the activity is alive and the response has result code 2000
 * with a non-empty offlineReward list, it queues an OfflineRewardDialogFragment in DialogManager.
 * It then reports the "offline" dialog source, and it also does so on error.
 */
package com.daltedex.smartdialer.gamecenter;

import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.smartdialer.gamecenter.fragment.OfflineRewardDialogFragment;
import com.daltedex.smartdialer.gamecenter.model.OfflineRewardConfigBean;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;

class InspireHomeFragment$7 implements NetApiManager.ObserverCallBack<BaseResponse<OfflineRewardConfigBean>> {
    final InspireHomeFragment this$0;
    final long val$diffMinutes;

    InspireHomeFragment$7(InspireHomeFragment inspireHomeFragment, long diffMinutes) {
        this.this$0 = inspireHomeFragment;
        this.val$diffMinutes = diffMinutes;
    }

    @Override
    public void onNext(BaseResponse<OfflineRewardConfigBean> baseResponse) {
        if (ContextUtil.activityIsAlive(this.this$0.getActivity())) {
            if (baseResponse != null && baseResponse.resultCode == 2000 && baseResponse.result != null && baseResponse.result.offlineReward != null && baseResponse.result.offlineReward.size() > 0) {
                // The long minute count is narrowed to int for the dialog.
                OfflineRewardDialogFragment newInstance = OfflineRewardDialogFragment.newInstance((int) this.val$diffMinutes, baseResponse.result);
                // Closing the reward dialog calls refresh, which fetches the profile, banner, sign
                // and box data again.
                newInstance.setOnDialogListener(() -> this.this$0.refresh());
                DialogManager.getInstance().addDialog(newInstance, 4);
            }
            // Runs whether or not a dialog was queued; it is skipped only when the activity is no
            // longer alive.
            DialogManager.getInstance().addDialogSourceAndShow(this.this$0.getFragmentManager(), "offline");
        }
    }

    @Override
    public void onError(Throwable th) {
        DialogManager.getInstance().addDialogSourceAndShow(this.this$0.getFragmentManager(), "offline");
        th.printStackTrace();
    }
}
