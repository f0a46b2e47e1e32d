/*
 * Shows GameBodyCell items as image tiles in a RecyclerView, one ImageView per item. Binding hides
 * the image for status 2 or 3 and otherwise shows a bundled drawable chosen by the item's code. A
 * tap on the image goes to the registered listener with the bind position and the item. refresh
 * and setGameListData both replace the whole list, but only refresh asks the RecyclerView to
 * redraw.
 */
package com.daltedex.smartdialer.gamecenter.adapter;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.game.matrix_crazygame.R;

import java.util.ArrayList;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {
    public static final int GAME_STATUS_NORMAL = 1;

    public static final int GAME_STATUS_COMING = 2;

    public static final int GAME_STATUS_UPGRADE = 3;

    private ArrayList<GameBodyCell> mGameList = new ArrayList<>();

    private OnGameItemClickListener mListener;

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.get_withdraw_game_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        final int pos = position;
        GameBodyCell data = mGameList.get(position);
        // A null entry returns before any view is touched, so the holder keeps whatever
        // visibility, image and click listener an earlier bind gave it.
        if(data == null) return;
        switch (data.status) {
            case GAME_STATUS_COMING:
            case GAME_STATUS_UPGRADE:
                holder.ivGame.setVisibility(View.GONE);
                break;
            case GAME_STATUS_NORMAL:
            // Any status other than 2 or 3, including unknown values, is shown as a normal game.
            default:
                holder.ivGame.setVisibility(View.VISIBLE);
                // getImg returns 0 for an unknown code, which is not a valid resource id, so the
                // tile shows no drawable.
                holder.ivGame.setImageResource(getImg(data));
                break;
        }
        final GameBodyCell item = data;
        // pos and item are the values captured at bind time, not looked up again when the tap
        // happens.
        holder.ivGame.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onItemClick(pos,item, view);
            }
        });
    }

    private @DrawableRes int getImg(GameBodyCell data) {

        switch (data.code) {
            case "doudizhu":
                return R.drawable.ic_entry_doudizhu;

            case "puzzle":
                return R.drawable.ic_entry_puzzle;

            case "idiom_master":
                return R.drawable.ic_entry_idiom;

            case "koala":
                return R.drawable.ic_entry_xiaoxiaole;

            default:
                return 0;
        }
    }

    @Override
    public int getItemCount() {
        // The list can be null because refresh and setGameListData store their argument as given.
        return mGameList == null ? 0 : mGameList.size();
    }

    public void refresh(ArrayList<GameBodyCell> data) {
        mGameList = data;
        notifyDataSetChanged();
    }

    public void setGameListData(ArrayList<GameBodyCell> gameListData) {
        // No notify call is made here, so a list that is already on screen keeps its old rows
        // until the next refresh or other notify.
        mGameList = gameListData;
    }

    static class GameViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivGame;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            ivGame = itemView.findViewById(R.id.iv_game);
        }
    }

    public interface OnGameItemClickListener {
        void onItemClick(int position,GameBodyCell gameBodyCell, View view);
    }

    public void setOnGameItemClickListener(OnGameItemClickListener listener) {
        mListener = listener;
    }
}
