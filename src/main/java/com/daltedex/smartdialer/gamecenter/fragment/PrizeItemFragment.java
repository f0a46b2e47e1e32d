/*
 * Shows one page of up to four prizes, binding each item to a PrizeItemView and revealing the
 * second to fourth containers only when items exist for them.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.smartdialer.gamecenter.view.PrizeItemView;
import com.daltedex.smartdialer.model.net.PrizeInfo;
import com.game.matrix_crazygame.R;

import java.util.ArrayList;
import java.util.List;

public class PrizeItemFragment extends Fragment {
    /**
     * Holds its own copy of the items, because newInstance and bindData both copy with addAll;
     * later changes to the source list do not reach this page.
     */
    private List<PrizeInfo> mList = new ArrayList<>();

    public static PrizeItemFragment newInstance(List<PrizeInfo> list) {

        PrizeItemFragment fragment = new PrizeItemFragment();
        if (list != null && list.size() > 0) {
            fragment.mList.addAll(list);
        }

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prize_item, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        PrizeItemView container1 = view.findViewById(R.id.container_1);
        // container_1 is bound without any change to its visibility, and items beyond the fourth
        // are ignored.
        if (mList.size() > 0) {
            container1.bind(mList.get(0));
        }

        // Each nested check needs one more item: three items reveal containers 2 and 3, and four
        // or more also reveal container 4.
        if (mList.size() > 1) {
            PrizeItemView container2 = view.findViewById(R.id.container_2);
            container2.setVisibility(View.VISIBLE);
            container2.bind(mList.get(1));

            if (mList.size() > 2) {
                PrizeItemView container3 = view.findViewById(R.id.container_3);
                container3.setVisibility(View.VISIBLE);
                container3.bind(mList.get(2));

                if (mList.size() > 3) {
                    PrizeItemView container4 = view.findViewById(R.id.container_4);
                    container4.setVisibility(View.VISIBLE);
                    container4.bind(mList.get(3));
                }
            }
        }
    }

    /**
     * Replaces the items without rebinding views, so the new items show only when onViewCreated
     * next runs.
     */
    public void bindData(List<PrizeInfo> subList) {
        mList.clear();
        mList.addAll(subList);
    }
}
