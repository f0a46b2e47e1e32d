/*
 * Lists coupon entries from a WithdrawCouponResult. newInstance stores the result as JSON in the
 * arguments, so it survives recreation. onCreateView parses it back and inflates one row per entry
 * straight into a LinearLayout, with no recycling, so every entry is built at once.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.baseutil.pages.fragments.BaseFragment;
import com.game.baseutil.withdraw.model.WithdrawCouponResult;
import com.game.matrix_crazygame.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The list of the player's withdraw coupons: where each came from, how many, and when.
 */
public class WithdrawCouponFragment extends BaseFragment {

    public static WithdrawCouponFragment newInstance(WithdrawCouponResult result) {
        WithdrawCouponFragment fragment = new WithdrawCouponFragment();
        Bundle args = new Bundle();
        args.putString("result", new Gson().toJson(result));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.withdraw_list_fragment, container, false);
        LinearLayout list = view.findViewById(R.id.withdraw_list);
        // A missing argument bundle, result or list leaves the list empty.
        WithdrawCouponResult result = getArguments() == null ? null
                : new Gson().fromJson(getArguments().getString("result"), WithdrawCouponResult.class);
        if (result != null && result.list != null) {
            // One formatter serves all rows, and times use the device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            for (WithdrawCouponResult.CouponItem item : result.list) {
                // time is in seconds and is multiplied by 1000 for Date. The count prints with its
                // sign, so 2 shows as +2.
                View row = inflater.inflate(R.layout.withdraw_item_record, list, false);
                ((TextView) row.findViewById(R.id.record_title)).setText(item.title);
                ((TextView) row.findViewById(R.id.record_time)).setText(format.format(new Date(item.time * 1000L)));
                ((TextView) row.findViewById(R.id.record_value)).setText(String.format("%+d张", item.num));
                // The row is attached here because inflate was told not to attach it.
                list.addView(row);
            }
        }
        return view;
    }
}
