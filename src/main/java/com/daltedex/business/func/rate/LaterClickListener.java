package com.daltedex.business.func.rate;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.daltedex.business.bbase;
import com.game.matrix_crazygame.StringDecoder;

final class LaterClickListener implements View.OnClickListener {
    final Context context;
    final Dialog dialog;

    LaterClickListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RateUtils.feedBackUserVoice(context);
        RateUtils.closeDlg(dialog);
        if (null != RateUtils.onRateClickListener) {
            RateUtils.onRateClickListener.onRateClick(1);
        }
        bbase.usage().record(StringDecoder.decode(""));
    }

}
