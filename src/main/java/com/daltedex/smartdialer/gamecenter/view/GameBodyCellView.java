/*
 * Lays out up to four game entries in a two-by-two grid taken from a fixed layout. The constructor
 * takes the list and inflates at once; checkStatus then hides the slots the list cannot fill, and
 * entry i is bound to slot i. Each slot loads its image from the cell's URL or, if that is empty,
 * from a drawable chosen by package name, and gets the cell's hint and a click listener that
 * carries the cell. A list longer than four makes bindData throw during construction.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.game.matrix_crazygame.R;

import java.util.List;

public class GameBodyCellView extends FrameLayout {
    /**
     * Read only during init, so later changes to the list do not update the view.
     */
    private List<GameBodyCell> mList;
    private FragmentManager mFm;

    private View mFirstPart;
    private View mSecondPart;
    private View mFirstOneView;
    private ImageView mFirstOneImage;
    private TextView mFirstOneHint;
    private TextView mFirstOneCount;
    private View mFirstTwoView;
    private ImageView mFirstTwoImage;
    private TextView mFirstTwoHint;
    private TextView mFirstTwoCount;
    private View mSecondOneView;
    private ImageView mSecondOneImage;
    private TextView mSecondOneHint;
    private TextView mSecondOneCount;
    private View mSecondTwoView;
    private ImageView mSecondTwoImage;
    private TextView mSecondTwoHint;
    private TextView mSecondTwoCount;


    public GameBodyCellView(FragmentManager fm, Context context, List<GameBodyCell> list) {
        super(context);
        mList = list;
        mFm = fm;
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated layout directly as a child of this frame.
        inflate(getContext(), R.layout.fragment_layout_gamecenter_body_new, this);
        mFirstPart = findViewById(R.id.first_part);
        mSecondPart = findViewById(R.id.second_part);
        mFirstOneView = findViewById(R.id.first_one_part);
        mFirstOneImage = findViewById(R.id.first_one_iv);
        mFirstOneHint = findViewById(R.id.first_one_hint);
        mFirstOneCount = findViewById(R.id.first_one_tv);
        mFirstTwoView = findViewById(R.id.first_two_part);
        mFirstTwoImage = findViewById(R.id.first_two_iv);
        mFirstTwoHint = findViewById(R.id.first_two_hint);
        mFirstTwoCount = findViewById(R.id.first_two_tv);
        mSecondOneView = findViewById(R.id.second_one_part);
        mSecondOneImage = findViewById(R.id.second_one_iv);
        mSecondOneHint = findViewById(R.id.second_one_hint);
        mSecondOneCount = findViewById(R.id.second_one_tv);
        mSecondTwoView = findViewById(R.id.second_two_part);
        mSecondTwoImage = findViewById(R.id.second_two_iv);
        mSecondTwoHint = findViewById(R.id.second_two_hint);
        mSecondTwoCount = findViewById(R.id.second_two_tv);
        checkStatus();
        for (int i = 0; i < mList.size(); i++) {
            bindData(i);
        }
    }

    /**
     * Size 1 hides the second row and the second slot of the first row, and gives the first image
     * height 0 with weight 1 so it fills its column. Size 3 shows the second row but hides its
     * second slot. Size 0 is treated like size 1, but nothing is bound.
     */
    private void checkStatus() {
        if (mList.size() < 3) {
            mSecondPart.setVisibility(GONE);
            if (mList.size() < 2) {
                mFirstTwoView.setVisibility(GONE);
                // The cast requires the first image's parent in the layout to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFirstOneImage.getLayoutParams();
                params.height = 0;
                params.weight = 1;
                mFirstOneImage.setLayoutParams(params);
            } else {
                mFirstTwoView.setVisibility(VISIBLE);
            }
        } else {
            mSecondPart.setVisibility(VISIBLE);
            if (mList.size() < 4) {
                mSecondTwoView.setVisibility(GONE);
            } else {
                mSecondTwoView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Fixed mapping: 0 and 1 fill the first row, 2 and 3 the second. Index 4 or higher throws, and
     * the message reports the list size, not the index.
     */
    private void bindData(int p) {
        GameBodyCell cell;
        ImageView imageView;
        TextView hint;
        TextView count;
        View view;
        switch (p) {
            case 0:
                cell = mList.get(0);
                imageView = mFirstOneImage;
                hint = mFirstOneHint;
                count = mFirstOneCount;
                view = mFirstOneView;
                break;
            case 1:
                cell = mList.get(1);
                imageView = mFirstTwoImage;
                hint = mFirstTwoHint;
                count = mFirstTwoCount;
                view = mFirstTwoView;
                break;
            case 2:
                cell = mList.get(2);
                imageView = mSecondOneImage;
                hint = mSecondOneHint;
                count = mSecondOneCount;
                view = mSecondOneView;
                break;
            case 3:
                cell = mList.get(3);
                imageView = mSecondTwoImage;
                hint = mSecondTwoHint;
                count = mSecondTwoCount;
                view = mSecondTwoView;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + mList.size());
        }
        bind(cell, imageView, hint, count, view);
    }

    private void bind(final GameBodyCell cell, ImageView iv, TextView hint, TextView count, View top) {
        String pkgName = cell.packageName;
        // With no image URL, packageName must be non-null, because a switch on a null String
        // throws NullPointerException.
        if (!TextUtils.isEmpty(cell.imageUrl)) {
            Glide.with(getContext()).load(cell.imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(iv);
        } else {
            // An unknown package name returns 0, which is passed to Glide as the resource.
            int resId = getResByPkgName(pkgName);
            Glide.with(getContext()).load(resId).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(iv);
        }
        // Concatenating with "" turns a null hint into the text "null".
        hint.setText(cell.hint + "");
        // The listener is built from this view and the cell being bound, so each slot keeps its
        // own cell.
        top.setOnClickListener(new GameBodyCellView$1(this, cell));
    }

    private void setGuessImage(boolean isAllCompleted, ImageView iv) {
        if (isAllCompleted) {
            iv.setImageResource(R.drawable.gc_home_guess_complete);
        } else {
            iv.setImageResource(R.drawable.gc_home_guess);
        }
    }

    /**
     * Only the five listed package names map to a drawable; every other name yields 0.
     */
    private int getResByPkgName(String pkgName) {
        switch (pkgName) {
            case "com.game.matrix_puzzle":
                return R.drawable.gc_home_puzzle;
            case "com.game.matrix_guess":
                return R.drawable.gc_home_guess;
            case "com.game.matrix_idiomhero":
                return R.drawable.gc_home_idiom;
            case "com.game.matrix_hero":
                return R.drawable.gc_home_plane;
            case "com.game.matrix_ddz":
                return R.drawable.gc_home_ddz;
        }
        return 0;
    }

    /**
     * Every launchMode branch does nothing, and a null launchMode throws NullPointerException from
     * the String switch.
     */
    final void doAction(GameBodyCell cell) {
        // 目前各启动模式均无操作
        switch (cell.launchMode) {
            case "puzzle":
                break;
            case "idiomhero":
                break;
            default:
                break;
        }
    }
}
