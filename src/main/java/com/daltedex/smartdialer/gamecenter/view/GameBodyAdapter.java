/*
 * Splits a list of game cells into pager pages of up to four cells each. Each page is a
 * GameBodyCellView built on demand from a sublist of the shared list, added to the pager
 * container, and removed again when the pager destroys it.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;

import java.util.List;

public class GameBodyAdapter extends PagerAdapter {
    private List<GameBodyCell> mGameBodyCells;
    private FragmentManager mFm;
    private Context mCtx;

    public GameBodyAdapter(FragmentManager fm, Context ctx, List<GameBodyCell> list){
        mFm = fm;
        mCtx = ctx;
        mGameBodyCells = list;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // This is the ceiling of size / 4. For example, 9 cells give 8 / 4 + 1 = 3 pages, and an
        // empty list still gives one page because -1 / 4 truncates to 0.
        return (mGameBodyCells.size() - 1) / 4 + 1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        List<GameBodyCell> list;
        // True on a short last page. With 9 cells, page 2 takes subList(8, 9).
        if (mGameBodyCells.size() -1 < position * 4 + 3) {
            list = mGameBodyCells.subList(position * 4, mGameBodyCells.size());
        } else {
            list = mGameBodyCells.subList(position * 4, position * 4 + 4);
        }
        View view = buildView(list);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private View buildView(List<GameBodyCell> list) {
        return new GameBodyCellView(mFm, mCtx, list);
    }
}
