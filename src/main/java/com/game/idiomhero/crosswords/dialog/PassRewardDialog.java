/*
 * Shows the pass title and the level's reward, and on claim sends the pass to the server through
 * SignManager. A successful response with data goes to performNext; any other outcome shows a
 * toast and leaves the dialog open for another try. The requesting flag keeps one claim in flight
 * at a time. The subscription from that call is cancelled when the dialog is dismissed.
 */
package com.game.idiomhero.crosswords.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.ToastUtil;
import com.game.idiomhero.model.ChipInfo2;
import com.game.idiomhero.model.GameRewardBean;
import com.game.idiomhero.net.ApiResponse;
import com.game.idiomhero.net.SignManager;
import com.game.idiomhero.util.MoneyFormatter;
import com.game.matrix_crazygame.R;

import rx.Subscription;

/**
 * The level is passed: shows the reward; "claim" reports the pass and collects the reward
 * (SignManager.passLevelWithReward) and moves on with the next level's reward data.
 */
public class PassRewardDialog extends FinishDialog {

    private final int level;
    private final GameRewardBean rewardBean;
    private Subscription subscription;
    /**
     * True from the claim tap until either callback runs; further taps in that window return at
     * once.
     */
    private boolean requesting;

    public PassRewardDialog(@NonNull Context context, int level, GameRewardBean rewardBean) {
        super(context);
        this.level = level;
        this.rewardBean = rewardBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.idiom_dialog_pass_reward);
        // Not cancelable, so back and outside taps do nothing; only the two buttons lead on.
        setCancelable(false);
        ((TextView) findViewById(R.id.pass_title)).setText(String.format("恭喜通过第%d关", level));
        // The same getCoins value is shown as a money amount when showCash is set, else as a coin
        // count.
        String reward = rewardBean.getShowCash()
                ? String.format("%s元", MoneyFormatter.format(rewardBean.getCoins()))
                : String.format("%d金币", rewardBean.getCoins());
        ((TextView) findViewById(R.id.pass_reward)).setText(reward);
        findViewById(R.id.pass_next).setOnClickListener(v -> claim());
        findViewById(R.id.pass_close).setOnClickListener(v -> performBack());
    }

    private void claim() {
        if (requesting) {
            return;
        }
        requesting = true;
        subscription = SignManager.getInstance().passLevelWithReward(level, "v3.5", new SignManager.ResultCallback<ApiResponse<ChipInfo2>>() {
            @Override
            public void onNext(ApiResponse<ChipInfo2> response) {
                requesting = false;
                // Only a success flag with non-null data goes on. A null response, a failure flag
                // or missing data all end in the toast, which prefers the server's message over
                // the default text.
                if (response != null && response.isSuccess() && response.data != null) {
                    performNext(response.data);
                } else {
                    ToastUtil.showMessageInCenter(getContext(), response != null && response.msg != null ? response.msg : "领取失败，请稍候重试～");
                }
            }

            @Override
            public void onError(Throwable error) {
                // Cleared here as well as in onNext, so a network error lets the player tap claim
                // again.
                requesting = false;
                ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
            }
        });
    }

    @Override
    public void dismiss() {
        // Unsubscribing keeps a claim that is still pending from calling back into a dismissed
        // dialog.
        super.dismiss();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
