/*
 * Shows one ranked user in a card: avatar, name, a medal for ranks 1 to 3, and either a cup count
 * for those ranks or a rank label for everyone else. bindUser keeps the UserInfo so onClick can
 * report the rank of the tapped card, applies the top margin carried in the data and, for ranks 1
 * to 3, records a show event.
 */
package com.game.honor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.daltedex.smartdialer.utils.GlideRoundTransform;
import com.game.matrix_crazygame.R;

import java.util.HashMap;
import java.util.Map;

class HolderJourneyRank implements View.OnClickListener {
    private ImageView headImage;
    private ImageView topIcon; // 头像上面的标志 第*名
    private ImageView headCupIcon; // 头像下面杯子图标
    private TextView cupNumText;
    private TextView rankText;
    private TextView myRankText;
    private TextView nameText;
    private View rootView;
    /**
     * Set by bindUser and read by onClick, so a card must be bound before it is tapped.
     */
    private UserInfo userInfo;
    HolderJourneyRank(View root) {
        rootView = root;
        rootView.setOnClickListener(this);
        headImage = root.findViewById(R.id.head_iv);
        topIcon = root.findViewById(R.id.head_top_iv);
        headCupIcon = root.findViewById(R.id.head_cup_iv);
        cupNumText = root.findViewById(R.id.cup_num);
        rankText = root.findViewById(R.id.rank_tv);
        nameText = root.findViewById(R.id.name);
        myRankText = root.findViewById(R.id.my_rank_tv);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    private Context getContext() {
        return rootView.getContext();
    }

    public void bindUser(UserInfo user) {
        userInfo = user;
        updateTopIcon(user);

        nameText.setText(user.nickName);

        // 头像
        Glide.with(getContext())
                .load(user.headImgUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .transform(new GlideRoundTransform(getContext()))
                .into(headImage);

        // 积分 杯数
        if (user.rank > 0 && user.rank <=3) { // 0是未上榜
            myRankText.setVisibility(View.GONE);
            headCupIcon.setVisibility(View.VISIBLE);
            cupNumText.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.GONE);
            cupNumText.setText(String.valueOf(user.cups));
        } else {
            myRankText.setVisibility(View.VISIBLE); // 我的排名
            headCupIcon.setVisibility(View.GONE);
            cupNumText.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            // Labels for ranks outside 1 to 3: 0 gets the unlisted text, values below 100000 are
            // formatted, so rank 42 gives 第42名, and 100000 or more all share one capped label.
            if (user.rank == 0) {
                rankText.setText("未上榜");
            } else if (user.rank < 100000) {
                rankText.setText(String.format("第%s名", user.rank));
            } else {
                rankText.setText("第10w+名");
            }
        }
        updateTopMargin(user.localProgress, user.marginTop);
        // The show event is recorded on every bind of a top-three user, so rebinding the same card
        // records it again.
        if (1 <= user.rank && user.rank <= 3) {
            Map<String, Object> params = new HashMap<>();
            params.put("event", "top3_road_show");
            params.put("top3_road_show", user.rank);
            StatRecorder.record("path_glory_road", params);
        }
    }

    /**
     * Ranks 1, 2 and 3 each get their own medal drawable; any other rank hides the icon.
     */
    private void updateTopIcon(UserInfo user) {
        if (user.rank == 1) {
            topIcon.setImageResource(R.drawable.hj_item_rank_top_1);
            topIcon.setVisibility(View.VISIBLE);
        } else if (user.rank == 2) {
            topIcon.setImageResource(R.drawable.hj_item_rank_top_2);
            topIcon.setVisibility(View.VISIBLE);
        } else if (user.rank == 3) {
            topIcon.setImageResource(R.drawable.hj_item_rank_top_3);
            topIcon.setVisibility(View.VISIBLE);
        } else {
            topIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets only the top margin; the card's parent must supply RelativeLayout.LayoutParams or the
     * cast fails.
     */
    private void updateTopMargin(final int progress, final int topMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        params.topMargin = topMargin;
        rootView.setLayoutParams(params);
    }

    /**
     * Top-three taps record an event carrying the rank, and all other taps record a generic rank
     * click; either way the card only records statistics.
     */
    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (1 <= userInfo.rank && userInfo.rank <= 3) {
            Map<String, Object> params = new HashMap<>();
            params.put("event", "top3_road_click");
            params.put("top3_road_click", userInfo.rank);
            StatRecorder.record("path_glory_road", params);
        } else {
            StatRecorder.recordEvent("path_glory_road","user_rank_click");
        }
    }

}
