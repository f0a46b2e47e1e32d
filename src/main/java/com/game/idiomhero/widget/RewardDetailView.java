/*
 * Inflates a two-line strip, fills the first line from the level number and its GameRewardBean,
 * and fills the second line later from SignManager's coin request. The loaded flag records whether
 * the balance line has been filled, so callers can check needRefresh before calling refresh. Only
 * one Subscription is kept: refresh cancels the previous one, and leaving the window cancels the
 * current one so no late answer writes to a detached view.
 */
package com.game.idiomhero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.game.idiomhero.model.GameRewardBean;
import com.game.idiomhero.net.ApiResponse;
import com.game.idiomhero.net.SignManager;
import com.game.idiomhero.util.MoneyFormatter;
import com.game.matrix_crazygame.R;

import rx.Subscription;

/**
 * The strip above the board: what this level pays and what the player holds now (coins and cash
 * from the user profile).
 */
public class RewardDetailView extends LinearLayout {

    private TextView rewardText;
    private TextView balanceText;
    private boolean loaded;
    private Subscription subscription;

    public RewardDetailView(Context context) {
        this(context, null);
    }

    public RewardDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.idiom_view_reward_detail, this, true);
        rewardText = findViewById(R.id.reward_detail_level);
        balanceText = findViewById(R.id.reward_detail_balance);
    }

    public void bind(int level, GameRewardBean bean) {
        String reward;
        // Coupon levels come first: a bean marked as coupon shows its coupon count even when
        // showCash is also set.
        if (bean.isCoupon()) {
            reward = String.format("第%d关 通关奖励：提现券x%d", level, bean.getCouponNum());
        } else if (bean.getShowCash()) {
            // The coin value is read as cents, so 150 shows as "1.5元" and 200 as "2元".
            reward = String.format("第%d关 通关奖励：%s元", level, MoneyFormatter.format(bean.getCoins()));
        } else {
            reward = String.format("第%d关 通关奖励：%d金币", level, bean.getCoins());
        }
        rewardText.setText(reward);
    }

    /** True until the balance has been loaded once. */
    public boolean needRefresh() {
        return !loaded;
    }

    /** Loads the balance from the user profile. */
    public void refresh() {
        if (subscription != null) {
            // Cancelling the earlier request keeps two answers from racing to write the balance
            // line.
            subscription.unsubscribe();
        }
        subscription = SignManager.getInstance().refreshCoinInfo2(new SignManager.ResultCallback<ApiResponse<UserProfile>>() {
            @Override
            public void onNext(ApiResponse<UserProfile> response) {
                if (response != null && response.isSuccess() && response.data != null) {
                    // Only a success code with a body marks the balance as loaded; a failed code
                    // or an empty body leaves both the text and the flag as they were.
                    loaded = true;
                    balanceText.setText(String.format("我的金币：%d  现金：%s元", response.data.coins,
                            MoneyFormatter.format(response.data.cash)));
                }
            }

            @Override
            public void onError(Throwable error) {
                // An error clears the flag, so needRefresh returns true again and the next caller
                // retries.
                loaded = false;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
