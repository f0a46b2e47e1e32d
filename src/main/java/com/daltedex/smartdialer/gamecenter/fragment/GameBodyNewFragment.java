/*
 * Shows the game-body cells in a ViewPager. onViewCreated reads the cell list from the
 * GameBodyManager singleton and wraps it in a GameBodyAdapter built on the child fragment manager.
 * initView then attaches that adapter to the pager. refresh later asks the same adapter to redraw.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.fragment.BaseFragment;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.presenter.GameBodyManager;
import com.daltedex.smartdialer.gamecenter.view.GameBodyAdapter;
import com.game.matrix_crazygame.R;

import java.util.List;

public class GameBodyNewFragment extends BaseFragment {
    private ViewPager mViewPager;
    private GameBodyAdapter mGameBodyAdapter;
    private List<GameBodyCell> mGameBodyCell;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_gamecenter_body_v2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGameBodyCell = GameBodyManager.getInstance().getGameBodyCells();
        mGameBodyAdapter = new GameBodyAdapter(getChildFragmentManager(), getContext(), mGameBodyCell);
        initView(view);
    }

    /**
     * Must only be called after onViewCreated, because the adapter is created there and the field
     * is null before it.
     */
    public void refresh() {
        mGameBodyAdapter.refresh();
    }

    private void initView(View view) {
        mViewPager = view.findViewById(R.id.view_pager);
        mViewPager.setAdapter(mGameBodyAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
