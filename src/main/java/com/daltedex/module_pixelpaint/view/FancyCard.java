/*
 * Builds the level start card from a layout, fills it from a cup reward and an image model in
 * bind(), and forwards its four taps to a single listener. The start tap needs both a listener and
 * a bound image; the other taps need only the listener. bind() can be called again to show another
 * level, and the listener can be set before or after it.
 */
package com.daltedex.module_pixelpaint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.datacenter.model.ImageModel;
import com.daltedex.module_pixelpaint.framework.imageloader.ImageLoader;
import com.daltedex.module_pixelpaint.puzzle.bean.CupBean;
import com.daltedex.module_pixelpaint.util.RewardManager;

/**
 * The start card of a puzzle level: the picture, its piece count and the level's reward, with the
 * start button, close, and the way to the withdraw screen.
 */
public class FancyCard extends FrameLayout {
    /**
     * The only status this card sends to onStatusBtnClick.
     */
    public static final int STATUS_START = 1;

    private final ImageView mIvImage;
    private final TextView mTvName;
    private final TextView mTvReward;
    private ImageModel mImage;
    private OnStatusBtnClickListener mListener;

    public interface OnStatusBtnClickListener {
        /**
         * This card does not read the returned value.
         */
        boolean onStatusBtnClick(int btnStatus, ImageModel image);

        void onClosebtn();

        void onBackHome();

        void onRewardClick();
    }

    public FancyCard(Context context) {
        this(context, null);
    }

    public FancyCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FancyCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes the layout's views children of this FrameLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_fancy_card, this, true);
        mIvImage = findViewById(R.id.iv_image);
        mTvName = findViewById(R.id.tv_name);
        mTvReward = findViewById(R.id.tv_reward);
        findViewById(R.id.tv_start).setOnClickListener(v -> {
            // Taps before bind() are ignored, since no image is known yet.
            if (mListener != null && mImage != null) {
                mListener.onStatusBtnClick(STATUS_START, mImage);
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClosebtn();
            }
        });
        findViewById(R.id.tv_home).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onBackHome();
            }
        });
        mTvReward.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRewardClick();
            }
        });
    }

    public void bind(CupBean cup, ImageModel image) {
        mImage = image;
        // The piece count is the square of pieces(): 4 per side gives 16.
        mTvName.setText(getContext().getString(R.string.puzzle_level_title, image.name, image.pieces() * image.pieces()));
        ImageLoader.get().url(image.imageOrigin).show(mIvImage);
        String reward;
        // The reward text depends on the cup type: coupon and coin show the raw amount, and cash
        // treats the amount as cents, so 150 shows as 1.5.
        if (cup.type == CupBean.TYPE_COUPON) {
            reward = getContext().getString(R.string.fancy_card_reward_coupon, cup.amount);
        } else if (cup.type == CupBean.TYPE_CASH) {
            reward = getContext().getString(R.string.fancy_card_reward_cash, RewardManager.formatCashShow(cup.amount));
        } else {
            reward = getContext().getString(R.string.fancy_card_reward_coin, cup.amount);
        }
        mTvReward.setText(reward);
    }

    public void setOnStatusBtnClickListener(OnStatusBtnClickListener listener) {
        mListener = listener;
    }
}
