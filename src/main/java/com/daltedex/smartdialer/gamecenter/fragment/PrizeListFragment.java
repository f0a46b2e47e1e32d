/*
 * Pages a prize list four items at a time in a ViewPager, with CircleTabView showing one tab per
 * page. bindData builds the list with a synthetic coin and cash entry from the user profile first.
 * It then sets an adapter whose pages are PrizeItemFragment instances fed with slices of that
 * list. bindData reads mViewPager and mTabLayout, so onViewCreated must run before it.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.fragment.BaseFragment;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.smartdialer.gamecenter.view.CircleTabView;
import com.daltedex.smartdialer.model.net.PrizeInfo;
import com.game.matrix_crazygame.R;

import java.util.ArrayList;
import java.util.List;

public class PrizeListFragment extends BaseFragment {

    private View mRootView;
    private ViewPager mViewPager;
    private CircleTabView mTabLayout;

    private int mPageSize;
    /**
     * After bindData this always starts with the synthetic cash entry, so it holds at least one
     * item and there is at least one page.
     */
    private List<PrizeInfo> mPrizeList = new ArrayList<>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prize_list, null);
    }

    private void initView() {
        mViewPager = mRootView.findViewById(R.id.viewpager);
        mTabLayout = mRootView.findViewById(R.id.tab_layout);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void bindData(List<PrizeInfo> originData, UserProfile profile) {
        mPrizeList.clear();
        // A null profile still adds the entry, flagged with getDataSuccess false, so the first
        // slot exists either way.
        if (profile != null) {
            PrizeInfo cashPrize = new PrizeInfo();
            cashPrize.title = "coin_redpacket";
            cashPrize.coinNum = profile.coins;
            cashPrize.cashNum = profile.cash;
            cashPrize.getDataSuccess = true;
            mPrizeList.add(cashPrize);
        } else {
            PrizeInfo cashPrize = new PrizeInfo();
            cashPrize.title = "coin_redpacket";
            cashPrize.getDataSuccess = false;
            mPrizeList.add(cashPrize);
        }

        if (originData != null && originData.size() > 0) {
            for (PrizeInfo data : originData) {
                // Entries with status 2 are left out.
                if (data.status != 2) {
                    mPrizeList.add(data);
                }
            }
        }

        // Ceiling of size over four: 1 cash entry plus 5 prizes gives (6+3)/4 = 2 pages, holding
        // indices 0 to 3 and 4 to 5.
        mPageSize = (mPrizeList.size() + 3) / 4; // 向上取整
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // end is clamped to the list size, so the last page may hold fewer than four
                // items.
                int start = position * 4;
                int end = Math.min((position + 1) * 4, mPrizeList.size());
                return PrizeItemFragment.newInstance(mPrizeList.subList(start, end));
            }

            @Override
            public int getCount() {
                return mPageSize;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super.instantiateItem reuses a fragment already attached for this position or
                // creates one through getItem; bindData then refills it, so a reused fragment gets
                // the current slice and not an old one.
                PrizeItemFragment fragment = (PrizeItemFragment) super.instantiateItem(container, position);
                int start = position * 4;
                int end = Math.min((position + 1) * 4, mPrizeList.size());
                fragment.bindData(mPrizeList.subList(start, end));
                return fragment;
            }
        });
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mViewPager.setCurrentItem(0);
        // Keeps every page alive once created; with a single page the limit is 0, which ViewPager
        // raises to its default of 1.
        mViewPager.setOffscreenPageLimit(mPageSize - 1);
        mTabLayout.render(mPageSize);
        mTabLayout.selectTab(0);
    }

    /**
     * Keeps the tab indicator in step with swipes; the other callbacks are empty.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mTabLayout.selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
