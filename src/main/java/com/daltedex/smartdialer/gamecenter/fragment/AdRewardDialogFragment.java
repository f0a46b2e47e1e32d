/*
 * Dialog fragment that shows a reward description and prize image, with a close button and an
 * action button. Text and image URL travel in the arguments bundle, while the click callback is
 * held only on the instance. Views are wired in onViewCreated, where each button gets a tracked
 * listener that holds this fragment and reads its listener field.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.game.baseutil.DialogOnClickListener;
import com.game.matrix_crazygame.R;

public class AdRewardDialogFragment extends BaseDialogFragment {

    public static final String EXTRA_DESC = "extra_desc";
    public static final String EXTRA_IMG_URL = "extra_img_url";

    private TextView mDescTv;

    private String mDesc;
    private View mClose;

    DialogOnClickListener mListener;
    private String mImgUrl;

    /**
     * Appends the 碎片 marker when the description lacks it. For example, "Gold" becomes "Gold碎片
     * *1", text already containing the marker is kept as is, and null or empty text becomes "碎片
     * *1". The listener is stored on the field, not in the bundle, so a fragment recreated from
     * its arguments has no listener; the action handler checks for null.
     */
    public static AdRewardDialogFragment newInstance(String imgUrl, String desc, DialogOnClickListener listener) {
        AdRewardDialogFragment adRewardDialogFragment = new AdRewardDialogFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(desc)) {
            if (!desc.contains("碎片")) {
                desc += "碎片 *1";
            }
        } else {
            desc = "碎片 *1";
        }
        bundle.putString(EXTRA_DESC, desc);
        bundle.putString(EXTRA_IMG_URL, imgUrl);
        adRewardDialogFragment.setArguments(bundle);
        adRewardDialogFragment.mListener = listener;
        return adRewardDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Assumes the fragment was built by newInstance; without arguments, getArguments returns
        // null and this line throws.
        mDesc = args.getString(EXTRA_DESC);
        mImgUrl = args.getString(EXTRA_IMG_URL);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.hideTitle();
        return inflater.inflate(R.layout.dlg_ad_reward, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDescTv = view.findViewById(com.daltedex.business.R.id.desc);
        mDescTv.setText(mDesc);
        mClose = view.findViewById(R.id.close);
        // The close listener only dismisses; the action listener dismisses and then calls
        // mListener.onBottomClick.
        mClose.setOnClickListener(new AdRewardCloseClickListener(this));
        view.findViewById(com.daltedex.business.R.id.action).setOnClickListener(new AdRewardActionClickListener(this));

        ImageView imageView = view.findViewById(R.id.prize_iv);
        // A URL is loaded with Glide, showing the default prize icon while loading and on failure;
        // with no URL, a local drawable is shown instead.
        if (!TextUtils.isEmpty(mImgUrl)) {
            Glide.with(getContext())
                    .load(mImgUrl)
                    .placeholder(R.drawable.game_center_prize_default_ic)
                    .error(R.drawable.game_center_prize_default_ic)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.sign_suipian);
        }
    }

}
