/*
 * Drives one day cell of a seven-day sign-in grid that is already inflated inside a
 * ConstraintLayout. The constructor looks up the cell's views, labels the day and installs a click
 * handler. bindData then fills in the prize, converts the cumulative sign-in count into a position
 * within the seven-day cycle, and styles the cell as claimed, claimable today or upcoming. The
 * click handler reads the signedDays and signinInfo that bindData stored, so bindData must run
 * before clicks reach the branches that query signinInfo. A click on the claimable cell is
 * reported through OnClickListener with true.
 */
package com.daltedex.smartdialer.gamecenter.sign.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.daltedex.smartdialer.gamecenter.view.HanRoundedStrokeTextView;
import com.game.idiomhero.util.MoneyFormatter;
import com.game.matrix_crazygame.R;

public class SignItemViewHolder {
    private View mSelectBg;
    private ImageView prizeIv;
    private HanRoundedStrokeTextView mPrizeNum;
    private ImageView doneIv;
    Context mContext;

    private ConstraintLayout rootView;
    /**
     * Zero-based index of this cell in the cycle, 0 to 6.
     */
    int curDay;

    /**
     * Position in the current cycle, 0 to 7, set by bindData; cells with a lower index count as
     * claimed.
     */
    int signedDays;
    OnClickListener mListener;

    public SignItemViewHolder(Context context, ConstraintLayout clContainer, int curDay, OnClickListener
            listener) {
        mContext = context;
        rootView = clContainer;
        this.curDay = curDay;
        mListener = listener;
        initView(rootView);
    }

    private void initView(ConstraintLayout rootView) {
        mSelectBg = rootView.findViewById(R.id.select_bg);
        prizeIv = rootView.findViewById(R.id.prize_iv);
        mPrizeNum = rootView.findViewById(R.id.tv_coin_num);
        doneIv = rootView.findViewById(R.id.done_iv);
        TextView dayTv = rootView.findViewById(R.id.day_tv);

        // The label is one-based, so curDay 0 reads "第1天".
        dayTv.setText(String.format("第%s天", curDay + 1));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toasts explain why a cell cannot be claimed; only the cell at the cycle
                // position, not yet signed today, forwards the click.
                if (signedDays > curDay) {
                    //已领取
                    ToastUtil.showMessage(mContext, "该红包已领取");
                } else if (signedDays == curDay) {
                    if (!signinInfo.hasSignToday()) {
                        //可领取
                        if (mListener != null) {
                            mListener.onClick(true);
                        }
                    } else {
                        //今日已签到
                        ToastUtil.showMessage(mContext, "明天记得来领取哦");
                    }
                } else {
                    // The cell right after the current position, when today is still unsigned,
                    // gets the same "come back tomorrow" hint.
                    if (signedDays + 1 == curDay && !signinInfo.hasSignToday()) {//今天未领取
                        ToastUtil.showMessage(mContext, "明天记得来领取哦");
                    } else {//未领取 不可点击
                        ToastUtil.showMessage(mContext, "更多红包待您每日签到领取");
                    }
                }
            }
        });

        // The seventh cell uses its own prize image; bindData replaces it if that cell is already
        // claimed.
        if (curDay == 6) {
            prizeIv.setImageResource(R.drawable.game_center_sign_dialog_item);
        }
    }

    SigninInfo signinInfo;

    public int bindData(SigninInfo signinInfo) {
        this.signinInfo = signinInfo;
        // Prize text is set only when the list covers this index; otherwise the layout's text
        // stays.
        if (signinInfo.prizeList != null && signinInfo.prizeList.size() > curDay) {
            SigninInfo.Prize prize = signinInfo.prizeList.get(curDay);
            if (prize.showCash) {
                mPrizeNum.setText(String.format(" %s元 ", MoneyFormatter.format(prize.num)));
            } else {
                mPrizeNum.setText(String.format(" %s ", prize.num));
            }
        }
        // Reduces the running count to the cycle, e.g. 10 gives 3. Exact multiples of 7 give 7
        // when hasSigned is set (all cells claimed) or 0 (a fresh cycle).
        if (signinInfo.signedDays < 7) {
            signedDays = signinInfo.signedDays;
        } else if (signinInfo.signedDays % 7 == 0) {
            if (signinInfo.hasSigned) {
                signedDays = 7;
            } else {
                signedDays = 0;
            }
        } else {
            signedDays = signinInfo.signedDays % 7;
        }
        if (signedDays > curDay) {
            mSelectBg.setBackgroundResource(R.drawable.game_center_sign_item_bg_enable);
            prizeIv.setImageResource(R.drawable.game_center_sign_get);
            mPrizeNum.setTextColor(Color.parseColor("#9D6E4C"));
            //已领取
            mPrizeNum.setTextContent("已领取", false);
        } else {
            // Unclaimed cells hide the mark; the today branch below can show it again.
            doneIv.setVisibility(View.INVISIBLE);
        }
        if (signedDays == curDay) {
            //今日
            if (!signinInfo.hasSignToday()) {
                //判断当天是否签到
                //可领取
                doneIv.setVisibility(View.VISIBLE);
                mSelectBg.setEnabled(true);
            } else {
                //今日已签到
                doneIv.setVisibility(View.VISIBLE);
                doneIv.setImageResource(R.drawable.game_center_sign_tomorrow_mark);
            }
        }
        // Returns the cycle position so the caller can reuse it.
        return signedDays;
    }

    public interface OnClickListener {
        void onClick(boolean isToday);
    }
}
