package com.daltedex.business.func.rate;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.game.matrix_crazygame.StringDecoder;

final class StarClickListener implements View.OnClickListener {
    final int index;
    final LinearLayout finger;
    final View starsPanel;
    final Button feedback;

    StarClickListener(int index, LinearLayout finger, View starsPanel, Button feedback) {
        this.index = index;
        this.finger = finger;
        this.starsPanel = starsPanel;
        this.feedback = feedback;
    }

    @Override
    public void onClick(View v) {
        if (index < 4) {
            finger.clearAnimation();
            starsPanel.setVisibility(View.GONE);
            finger.setVisibility(View.INVISIBLE);
            finger.removeAllViews();
            v.findViewById(R.id.guiding_rate_btn).setVisibility(View.GONE);
            //show feedback button
            feedback.setVisibility(View.VISIBLE);
        }
        switch (index) {
            case 0:
                bbase.usage().record(StringDecoder.decode(""));
                break;
            case 1:
                bbase.usage().record(StringDecoder.decode(""));
                break;
            case 2:
                bbase.usage().record(StringDecoder.decode(""));
                break;
            case 3:
                bbase.usage().record(StringDecoder.decode(""));
                break;
            default:
                break;
        }
        if (null != RateUtils.onStarClickListener && index <= 3) {
            RateUtils.onStarClickListener.onStarClick(index + 1);
        }
    }
}
