package com.daltedex.business.func.rate;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.daltedex.business.bbase;
import com.game.matrix_crazygame.StringDecoder;

final class RateClickListener implements View.OnClickListener {
    final Context context;
    final Dialog dialog;

    RateClickListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RateUtils.doRateUsOnPlay(context);
        RateUtils.closeDlg(dialog);
        if (null != RateUtils.onRateClickListener) {
            RateUtils.onRateClickListener.onRateClick(0);
        }
        if (RateUtils.canShowStarView()) {
            bbase.usage().record(StringDecoder.decode(""));
            if (null != RateUtils.onStarClickListener) {
                RateUtils.onStarClickListener.onStarClick(5);
            }
        }
        bbase.usage().record(StringDecoder.decode(""));
    }

}
