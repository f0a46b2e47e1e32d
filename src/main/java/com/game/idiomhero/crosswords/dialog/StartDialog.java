/*
 * Builds the level's entry dialog from the config, the level number and the reward. The time line
 * uses the config's limit in seconds, the reward line shows coupons, money or coins, and the
 * link's text follows the coupon flag. The dialog cannot be cancelled, so start, which only
 * dismisses it, is the way out; the link forwards its click to an optional listener.
 */
package com.game.idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.game.idiomhero.model.GameRewardBean;
import com.game.idiomhero.model.LevelConfig;
import com.game.idiomhero.util.MoneyFormatter;
import com.game.matrix_crazygame.R;

/**
 * The level's entry dialog: level number, time limit and reward; "start" closes it and the clock
 * starts. The link below goes to the withdraw page or, on coupon levels, the coupon center.
 */
public class StartDialog extends Dialog {

    private final LevelConfig levelConfig;
    private final int level;
    private final GameRewardBean rewardBean;
    /**
     * Read when the link is clicked, so it may be set before or after the dialog is shown; null
     * makes the link do nothing.
     */
    private View.OnClickListener withdrawClickListener;

    public StartDialog(@NonNull Context context, LevelConfig levelConfig, int level, GameRewardBean rewardBean) {
        super(context, R.style.dialog_scale);
        this.levelConfig = levelConfig;
        this.level = level;
        this.rewardBean = rewardBean;
    }

    public void setWithdrawClickListener(View.OnClickListener listener) {
        this.withdrawClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idiom_dialog_start);
        setCancelable(false);
        ((TextView) findViewById(R.id.start_title)).setText(String.format("第%d关", level));
        ((TextView) findViewById(R.id.start_time)).setText(String.format("限时%d秒，填出所有成语即可过关", levelConfig.timeLimitSec1));
        String reward;
        // The coupon flag wins over showCash: a coupon level shows its coupon count even if
        // showCash is set, and otherwise getCoins is shown as money or as coins.
        if (rewardBean.isCoupon()) {
            reward = String.format("通关奖励：提现券x%d", rewardBean.getCouponNum());
        } else if (rewardBean.getShowCash()) {
            reward = String.format("通关奖励：%s元", MoneyFormatter.format(rewardBean.getCoins()));
        } else {
            reward = String.format("通关奖励：%d金币", rewardBean.getCoins());
        }
        ((TextView) findViewById(R.id.start_reward)).setText(reward);
        TextView withdraw = findViewById(R.id.start_withdraw);
        withdraw.setText(rewardBean.isCoupon() ? "去领券中心" : "去提现");
        withdraw.setOnClickListener(v -> {
            if (withdrawClickListener != null) {
                withdrawClickListener.onClick(v);
            }
        });
        findViewById(R.id.start_go).setOnClickListener(v -> dismiss());
    }
}
