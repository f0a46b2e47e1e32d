/*
 * Fills one coupon-center task row for a game and handles its action button. bind() returns early
 * on missing data, then sets the title, subtitle, coupon-count tag and a Glide-loaded game icon,
 * and picks an enabled or disabled button look from the two coupon-max flags. A permitted tap
 * records a play-click stat through playClickRecord, then either shows a coming-soon toast or
 * hands the game cell to the listener given to setOnTaskActionListener. Games only start if that
 * setter was called before the tap.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.listener.OnTaskActionListener;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;
import com.game.matrix_crazygame.R;

public class TaskGamePlayView extends ConstraintLayout {

    private Context mContext;
    /**
     * Receives onStartGame for playable cells; while it is null, taps on playable games only
     * record the stat.
     */
    private OnTaskActionListener mOnTaskActionListener;

    public void setOnTaskActionListener(OnTaskActionListener onTaskActionListener) {
        this.mOnTaskActionListener = onTaskActionListener;
    }

    public TaskGamePlayView(Context context) {
        this(context, null);
    }

    public TaskGamePlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskGamePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        inflate(context, R.layout.layout_task_play_game_item, this);
    }

    public void bind(int position, CouponCenterDataBean data, CouponCenterTaskInfoBean bean) {

        if (data == null || data.taskList == null || bean == null) {
            return;
        }

        // Only the last row of the task list hides its divider; with 4 tasks, position 3 hides it.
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

        // Shows the coupon count with a trailing plus, so a couponNum of 20 gives "20+".
        tvTag.setText(String.format("%d+", bean.couponNum));

        if (bean.detail != null && bean.detail.gameBodyCell != null) {
            Glide.with(mContext).load(bean.detail.gameBodyCell.gameIcon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(ivIcon);
        }

        // The row counts as done when either the whole center or this task has reached its coupon
        // limit. The click lambda below captures this flag, so taps follow the state at bind time.
        boolean isCompleted = data.isCouponMax || bean.isCouponMax;
        if (isCompleted) {
            tvAction.setText("明日再试");
            tvAction.setBackgroundResource(R.drawable.task_item_btn_bg_disable);
        } else {
            tvAction.setText("领取");
            tvAction.setBackgroundResource(R.drawable.task_item_btn_bg);
        }

        tvAction.setOnClickListener(v -> {
            // ClickUtils.isFastClick is used to drop rapid repeat taps, and done rows ignore taps
            // entirely.
            if (getContext() == null || ClickUtils.isFastClick() || isCompleted) {
                return;
            }
            if (bean.detail != null && bean.detail.gameBodyCell != null) {
                GameBodyCell cell = bean.detail.gameBodyCell;
                // The stat is recorded before the status check, so taps on coming-soon games are
                // counted too.
                playClickRecord(cell);
                switch (cell.status) {
                    // 游戏尚未开放，提示即将上线
                    case 2:
                    case 3:
                        ToastUtil.showMessage(getContext(), R.string.home_game_click_coming_toast);
                        break;
                    // Any status other than 2 or 3 is treated as playable and forwarded to the
                    // listener.
                    default:
                        if (mOnTaskActionListener != null) {
                            mOnTaskActionListener.onStartGame(cell);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 游戏点击统计的source统计值
     */
    private void playClickRecord(GameBodyCell cell) {
        // Starts from the raw cell code, and a few codes are renamed for the stat: "archer"
        // becomes "shooter". Codes not listed, and "puzzle" and "koala", pass through unchanged.
        String source = cell.code;
        if (TextUtils.equals("idiom_master", cell.code)) {
            source = "idiomhero";
        } else if (TextUtils.equals("puzzle", cell.code)) {
            source = "puzzle";
        } else if (TextUtils.equals("koala", cell.code)) {
            source = "koala";
        } else if (TextUtils.equals("doudizhu", cell.code)) {
            source = "happy_landlord";
        } else if (TextUtils.equals("archer", cell.code)) {
            source = "shooter";
        } else if (TextUtils.equals("lianliankan", cell.code)) {
            source = "matchit";
        }
        StatRec.record("path_coupon_center", "play_game_click", new Pair<>("source", source));
    }

}
