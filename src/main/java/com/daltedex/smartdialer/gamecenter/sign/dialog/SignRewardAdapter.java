/*
 * Adapter that binds SigninRewardItem entries to rows of the sign_reward_item layout. For each
 * row, convert chooses the icon source from the item type (a remote image for "chips", a local
 * drawable otherwise) and formats the title differently for coupons, cash and fragments.
 * getDrawableIcon maps types to local drawables and falls back to a transparent background for
 * anything else.
 */
package com.daltedex.smartdialer.gamecenter.sign.dialog;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninRewardItem;
import com.game.idiomhero.util.MoneyFormatter;
import com.game.matrix_crazygame.R;

public class SignRewardAdapter extends BaseQuickAdapter<SigninRewardItem, BaseViewHolder> {

    public SignRewardAdapter() {
        super(R.layout.sign_reward_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SigninRewardItem item) {
        // A null item leaves the row's views untouched.
        if (item == null) return;

        if ("chips".equals(item.type)) {
            Glide.with(mContext)
                    .load(item.imgUrl)
                    .dontAnimate()
                    .into((ImageView) helper.getView(R.id.ivIcon));
        } else if ("coins".equals(item.type)) {
            // Cash icons are set directly from resources and sized to the drawable itself through
            // WRAP_CONTENT rather than the layout's fixed size.
            ImageView ivIcon = helper.getView(R.id.ivIcon);
            ViewGroup.LayoutParams layoutParams = ivIcon.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ivIcon.setLayoutParams(layoutParams);
            ivIcon.setImageResource(getDrawableIcon(item));
        } else {
            // All other types, including "withdraw_coupon", load the local drawable through Glide.
            Glide.with(mContext)
                    .load(getDrawableIcon(item))
                    .dontAnimate()
                    .into((ImageView) helper.getView(R.id.ivIcon));
        }

        TextView tvTitle = helper.getView(R.id.tvTitle);
        if ("withdraw_coupon".equals(item.type)) {
            tvTitle.setText(item.name + "+" + item.num);
        } else if ("coins".equals(item.type)) {
            tvTitle.setText(String.format("%s元红包", MoneyFormatter.format(item.num)));
        } else {
            // Fragment counts are shown divided by ten, e.g. num 25 is formatted from 2.5.
            tvTitle.setText(String.format("碎片 +%s", MoneyFormatter.formatNumber(item.num/10.0)));
        }
    }

    private int getDrawableIcon(SigninRewardItem item) {
        if (item == null) return com.daltedex.business.R.drawable.transparent_material_bg;

        switch (item.type) {
            case "withdraw_coupon":
                return R.drawable.game_center_sign_card;
            case "coins":
                return R.drawable.game_center_sign_cash;
            default:
                return com.daltedex.business.R.drawable.transparent_material_bg;
        }
    }

}
