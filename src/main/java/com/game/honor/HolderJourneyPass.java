/*
 * Fills a strip of up to three avatars and a user-count label for the users on the next step, and
 * positions the strip by setting its top margin. bindUsers loads the avatars, hides unused slots,
 * picks the count wording and then applies marginTop; a tap only records a statistics event.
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
import com.daltedex.smartdialer.retrofit.service.HonorJourneyNextUserInfo;
import com.daltedex.smartdialer.utils.GlideRoundTransform;
import com.game.matrix_crazygame.R;

public class HolderJourneyPass implements View.OnClickListener {
    /**
     * Three fixed avatar slots; headUrlList entries map to them by index.
     */
    private ImageView headImages[];
    private TextView numText;
    private TextView endText; // 用户 / 等
    private View container;
    HolderJourneyPass(View root) {
        this.container = root;
        container.setOnClickListener(this);
        // All slots start hidden until bindUsers shows the ones it fills.
        headImages = new ImageView[3];
        headImages[0] = root.findViewById(R.id.head_img_1);
        headImages[1] = root.findViewById(R.id.head_img_2);
        headImages[2] = root.findViewById(R.id.head_img_3);
        headImages[0].setVisibility(View.GONE);
        headImages[1].setVisibility(View.GONE);
        headImages[2].setVisibility(View.GONE);
        numText = root.findViewById(R.id.num);
        endText = root.findViewById(R.id.end_tv);
    }

    /**
     * info.headUrlList must hold at most three URLs, since each list index addresses headImages
     * directly.
     */
    void bindUsers(HonorJourneyNextUserInfo info) {

        // 头像
        for (int i = 0; i < info.headUrlList.size(); ++i) {
            Glide.with(getContext())
                    .load(info.headUrlList.get(i))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .transform(new GlideRoundTransform(getContext()))
                    .into(headImages[i]);
            headImages[i].setVisibility(View.VISIBLE);
        }
        // Slots past the end of the list are emptied and hidden so a reused view keeps no avatars
        // from an earlier bind; with two URLs only slot 2 is cleared.
        for (int i = info.headUrlList.size(); i < headImages.length; ++i) {
            headImages[i].setImageDrawable(null);
            headImages[i].setVisibility(View.GONE);
        }

        // 总用户数 小于等于3个用户时不显示
        if (info.userNums <= 3) {
            // With more than three users the number is shown and the trailing label switches; for
            // userNums 5, numText is built from 5 through the %s format.
            numText.setVisibility(View.GONE);
            endText.setText("用户");
        } else {
            numText.setVisibility(View.VISIBLE);
            numText.setText(String.format("%s名用户", info.userNums));
            endText.setText("等");
        }

        updateTopMargin(info.localProgress, info.marginTop);
    }

    /**
     * Sets only the top margin; the container's parent must supply RelativeLayout.LayoutParams or
     * the cast fails.
     */
    private void updateTopMargin(final int progress, final int topMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        params.topMargin = topMargin;
        container.setLayoutParams(params);
    }

    private Context getContext() {
        return container.getContext();
    }

    /**
     * Filters fast taps, then records a click event for the next-users ranking; the tap triggers
     * nothing else.
     */
    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        StatRecorder.recordEvent("path_glory_road","next_users_rank_click");
    }
}
