/*
 * Handles taps on a claimable prize tile. Normally it records an alpha_prize event, labelled by
 * PrizeUtil.exchangePrizeFromId, and opens PrizeResultDialog with the prize's image, title, count
 * and id. The dialog gets a PrizeHolderPrizeDialogListener built from this listener, so the
 * dialog's action can reach the holder's fragment.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.activity_assist.GamePropsCountHelper;
import com.daltedex.smartdialer.gamecenter.util.PrizeUtil;
import com.daltedex.smartdialer.model.net.PrizeInfo;
import com.daltedex.smartdialer.utils.DebugUtil;
import com.game.matrix_crazygame.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class PrizeHolderPrizeClickListener implements View.OnClickListener {
    final PrizeInfo prizeInfo;
    final PrizeRecycleFragment.PrizeHolder holder;

    PrizeHolderPrizeClickListener(PrizeRecycleFragment.PrizeHolder holder, PrizeInfo prizeInfo) {
        this.holder = holder;
        this.prizeInfo = prizeInfo;
    }

    @Override
    public void onClick(View v) {
        int drawableId;
        String iconName;
        // In debug builds, prize id 10 instead awards one of two props chosen at random through
        // GamePropsCountHelper. It shows PropResultDialog and returns before the stat event or
        // PrizeResultDialog.
        if (DebugUtil.isdebug && this.prizeInfo.prizeId == 10) {
            Random random = new Random();
            int randomNum = random.nextInt(2);
            String desc = null;
            if (randomNum == 0) {
                drawableId = R.drawable.ic_show;
                iconName = "透视 *1";
                desc = "(拼图我最牛道具)";
                GamePropsCountHelper.getInstance().addAwardProp(8, 1);
            } else if (randomNum == 1) {
                drawableId = R.drawable.ic_tips;
                iconName = "提示 *1";
                desc = "(拼图我最牛道具)";
                GamePropsCountHelper.getInstance().addAwardProp(9, 1);
            } else {
                iconName = null;
                drawableId = 0;
            }
            PropResultDialog.start(this.holder.getFragment().getContext(), drawableId, iconName, desc);
            return;
        }
        // The event records which prize was opened before the dialog appears.
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("event", "alpha_prize");
        stringObjectMap.put("alpha_prize", PrizeUtil.exchangePrizeFromId(this.prizeInfo.prizeId));
        StatRecorder.record("path_my_prize", stringObjectMap);
        PrizeResultDialog.start(this.holder.getFragment().getContext(), this.prizeInfo.imgUrl, this.prizeInfo.title, this.prizeInfo.count, this.prizeInfo.prizeId, new PrizeHolderPrizeDialogListener(this));
    }
}
