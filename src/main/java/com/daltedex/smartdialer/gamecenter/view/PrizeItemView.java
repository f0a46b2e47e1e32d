/*
 * Fixed 73 by 90 dp tile that shows one PrizeInfo and sets the click behavior that fits its state.
 * Each constructor calls render, which inflates prize_item_view and caches the child views that
 * bind needs. bind has two modes: a red-packet tile when the title is coin_redpacket, and
 * otherwise a regular prize with a Glide image and an ExchangeProgressBar. Each bind replaces the
 * tile's click listener, so a reused tile takes on the behavior of its new prize.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.permission.utils.DimentionUtil;
import com.daltedex.smartdialer.model.net.PrizeInfo;
import com.daltedex.smartdialer.utils.PropertyExchangeUtil;
import com.game.matrix_crazygame.R;

public class PrizeItemView extends RelativeLayout {
    private ImageView imgIv;
    private ExchangeProgressBar progressBar;
    private TextView mCoinNum;
    private TextView mCashNum;
    private ImageView mCashBg;


    public PrizeItemView(Context context) {
        super(context);

        render(context);

    }


    public PrizeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        render(context);
    }

    public PrizeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        render(context);
    }


    private void render(Context context) {

        // Size is converted from dp with the app context, so 73 dp on a density-3 screen gives 219
        // px.
        setLayoutParams(new ViewGroup.LayoutParams(
                DimentionUtil.dp2px(BaseUtil.getAppContext(), 73.0f),
                DimentionUtil.dp2px(BaseUtil.getAppContext(), 90.0f)));


        inflate(context, R.layout.prize_item_view, this);


        imgIv = findViewById(R.id.img);
        progressBar = findViewById(com.daltedex.business.R.id.progress_bar);

        mCoinNum = findViewById(R.id.tv_coin);
        mCashNum = findViewById(R.id.cash_num);
        mCashBg = findViewById(R.id.cash_num_bg);
    }


    public void bind(final PrizeInfo info) {

        if ("coin_redpacket".equals(info.title)){
            imgIv.setImageResource(R.drawable.icon_home_redpacket);
            progressBar.setVisibility(View.GONE);

            mCashBg.setVisibility(View.VISIBLE);
            // On failed data, only the cash background is made visible; the amount texts keep the
            // visibility set by the layout or an earlier bind, and a tap shows the network-error
            // toast.
            if (!info.getDataSuccess){
                setOnClickListener(new PrizeItemView$1(this));
                return;
            }

            mCashNum.setVisibility(View.VISIBLE);
            mCoinNum.setVisibility(View.VISIBLE);
            // Example: if formatCashCount returns 0.5, the text reads ≈0.5元.
            mCashNum.setText(String.format("≈%s元",PropertyExchangeUtil.formatCashCount(info.cashNum)));
            mCoinNum.setText(String.format("%s",PropertyExchangeUtil.formatCoinCount(info.coinNum)));
            setOnClickListener(new PrizeItemView$2(this));
            return;
        }

        Glide.with(getContext()).load(info.imgUrl).dontAnimate().placeholder(R.drawable.game_center_prize_default_ic).error(R.drawable.game_center_prize_default_ic).into(imgIv);

        progressBar.bind(info);

        // Only status 0 gets the prize listener; any other status sets null, which removes a
        // listener left by an earlier bind.
        if (info.status == 0) {
            setOnClickListener(new PrizeItemView$3(this, info));
        } else {
            setOnClickListener(null);
        }
    }
}
