/*
 * Fills one coupon-center task row using the same layout as the game task row, but with a fixed
 * drawable icon, and forwards action taps to an OnActionListener. bind() checks its inputs, hides
 * the divider on the last row, sets the title, subtitle and coupon tag, and installs the click
 * handler. Unlike the game row, it has no completed state and does not change the button look.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.ClickUtils;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;
import com.game.matrix_crazygame.R;

public class TaskKuaiShouView extends ConstraintLayout {

    private OnActionListener onActionListener;

    public void setOnTaskActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * Callback that receives the whole task bean and leaves the handling of the tap to the owner.
     */
    public interface OnActionListener {
        void onClick(CouponCenterTaskInfoBean bean);
    }

    public TaskKuaiShouView(Context context) {
        this(context, null);
    }

    public TaskKuaiShouView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskKuaiShouView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.layout_task_play_game_item, this);
    }

    public void bind(int position, CouponCenterDataBean data, CouponCenterTaskInfoBean bean) {
        if (data == null || data.taskList == null || bean == null) {
            return;
        }

        // Hides the divider only for the final entry of data.taskList.
        if (position == data.taskList.size() - 1) {
            findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        }
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvSubTitle = findViewById(R.id.tv_title_sub);
        TextView tvTag = findViewById(R.id.tv_tag);
        TextView tvAction = findViewById(R.id.tv_action);
        ImageView ivIcon = findViewById(R.id.iv_icon);

        tvTitle.setText(bean.title);

        tvSubTitle.setText(bean.subTitle);

        tvTag.setText(String.format("%d+", bean.couponNum));

        // The icon is a bundled drawable rather than an image loaded from a URL.
        ivIcon.setImageResource(R.drawable.ic_task_kuaishou_icon);

        tvAction.setOnClickListener(v -> {
            if (getContext() == null || ClickUtils.isFastClick()) {
                return;
            }
            // Taps are dropped when the bean has no detail or no listener is set; rapid repeat
            // taps are already filtered above.
            if (bean.detail != null && onActionListener != null) {
                onActionListener.onClick(bean);
            }
        });

    }
}
