/*
 * Binds GameBodyCell items into game cards. Each card always loads its remote image with Glide
 * using full disk caching. The status then picks one of two layouts: coming or upgrading shows a
 * single overlay image, and any other status shows a level badge, a hint and a reward that is cash
 * when showCash is positive and coins otherwise. Taps on the card's root layout go to the
 * listener. getItemViewType alternates left and right by position, but onCreateViewHolder inflates
 * the same layout for both types.
 */
package com.daltedex.smartdialer.gamecenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.module_pixelpaint.util.DensityUtil;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.game.matrix_crazygame.R;

import java.util.ArrayList;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameListViewHolder> {

    public static final int GAME_STATUS_NORMAL = 1;

    public static final int GAME_STATUS_COMING = 2;

    public static final int GAME_STATUS_UPGRADE = 3;

    /**
     * The item type is chosen only by the parity of the position: even positions are LEFT and odd
     * positions are RIGHT.
     */
    public static final int ITEM_TYPE_LEFT = 0;

    public static final int ITEM_TYPE_RIGHT = 1;

    private ArrayList<GameBodyCell> mGameList = new ArrayList<>();

    private OnGameItemClickListener mListener;

    @NonNull
    @Override
    public GameListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GameListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_game_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GameListViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        final int pos = position;
        final GameBodyCell data = mGameList.get(position);
        // The game image is loaded before the status switch, so it is shown for every status.
        Glide.with(context).load(data.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivGameImg);
        switch (data.status) {
            case GAME_STATUS_COMING:
                // The normal and unusual helpers each set the same seven views to opposite
                // visibilities, so a recycled holder is fully reset whichever status it had
                // before.
                showUnusualGameUI(holder);
                holder.ivUsualImg.setImageResource(R.drawable.home_ic_game_coming);
                break;
            case GAME_STATUS_UPGRADE:
                showUnusualGameUI(holder);
                holder.ivUsualImg.setImageResource(R.drawable.home_ic_game_upgrading);
                break;

            case GAME_STATUS_NORMAL:
            default:
                showNormalGameUI(holder, data, context);
                break;
        }
        holder.rlRootView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onItemClick(pos, data, view);
            }
        });
    }

    private void showNormalGameUI(@NonNull GameListViewHolder holder, GameBodyCell data, Context context) {
        holder.ivLevel.setVisibility(View.VISIBLE);
        holder.tvGameHint.setVisibility(View.VISIBLE);
        holder.ivRewardBg.setVisibility(View.VISIBLE);
        holder.ivRewardLogo.setVisibility(View.VISIBLE);
        holder.tvRewardAmount.setVisibility(View.VISIBLE);
        holder.tvRewardType.setVisibility(View.VISIBLE);
        holder.ivUsualImg.setVisibility(View.GONE);

        // The cast requires iv_level's parent to be a RelativeLayout and throws ClassCastException
        // otherwise; the params object is changed in place and then set back so the new size is
        // applied.
        RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) holder.ivLevel.getLayoutParams();
        // Level 4 gets a larger badge of 109x44 dp placed 3 dp from the top, and every other level
        // gets 86x29 dp placed 12 dp from the top.
        if (data.level == 4) {
            params.width = DensityUtil.dp2px(109);
            params.height = DensityUtil.dp2px(44);
            params.topMargin = DensityUtil.dp2px(3);
        } else {
            params.width = DensityUtil.dp2px(86);
            params.height = DensityUtil.dp2px(29);
            params.topMargin = DensityUtil.dp2px(12);
        }
        holder.ivLevel.setLayoutParams(params);
        Glide.with(context).load(data.levelImg).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivLevel);
        holder.tvGameHint.setText(data.hint);

        // showCash of zero or less falls to the coin branch, which shows nexCoins instead.
        if (data.showCash > 0) {
            //现金奖励
            holder.ivRewardLogo.setImageResource(R.drawable.home_ic_game_reward_cash);
            // showCash is divided by 100f, so 250 is shown as "2.5" and 100 as "1.0".
            holder.tvRewardAmount.setText(String.valueOf(data.showCash / 100f));
            holder.tvRewardType.setText(context.getString(R.string.home_game_reward_cash));
        } else {
            //金币奖励
            holder.ivRewardLogo.setImageResource(R.drawable.home_ic_game_reward_coin);
            holder.tvRewardAmount.setText(String.valueOf(data.nexCoins));
            holder.tvRewardType.setText(context.getString(R.string.home_game_reward_coin));
        }
    }

    private void showUnusualGameUI(GameListViewHolder holder) {
        holder.ivLevel.setVisibility(View.GONE);
        holder.tvGameHint.setVisibility(View.GONE);
        holder.ivRewardBg.setVisibility(View.GONE);
        holder.ivRewardLogo.setVisibility(View.GONE);
        holder.tvRewardAmount.setVisibility(View.GONE);
        holder.tvRewardType.setVisibility(View.GONE);
        holder.ivUsualImg.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // This null guard covers a null list passed to refresh or setGameListData.
        return mGameList == null ? 0 : mGameList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 3 gives 3 % 2 = 1, which is ITEM_TYPE_RIGHT.
        return position % 2 == 0 ? ITEM_TYPE_LEFT : ITEM_TYPE_RIGHT;
    }

    public void refresh(ArrayList<GameBodyCell> data) {
        mGameList = data;
        notifyDataSetChanged();
    }

    public void setGameListData(ArrayList<GameBodyCell> gameListData) {
        // The list is stored without notifying the RecyclerView, so visible rows are not rebound.
        mGameList = gameListData;
    }

    static class GameListViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rlRootView;
        private final ImageView ivGameImg;
        private final TextView tvGameHint;
        private final ImageView ivRewardBg;
        private final ImageView ivRewardLogo;
        private final TextView tvRewardAmount;
        private final TextView tvRewardType;
        private final ImageView ivLevel;
        private final ImageView ivUsualImg;

        public GameListViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root id comes from the com.daltedex.ezdist R class, not the app's own R.
            rlRootView = itemView.findViewById(com.daltedex.ezdist.R.id.rl_root);
            ivGameImg = itemView.findViewById(R.id.iv_game_img);
            tvGameHint = itemView.findViewById(R.id.tv_game_hint);
            ivRewardBg = itemView.findViewById(R.id.iv_reward_bg);
            ivRewardLogo = itemView.findViewById(R.id.iv_reward_logo);
            tvRewardAmount = itemView.findViewById(R.id.tv_reward_amount);
            tvRewardType = itemView.findViewById(R.id.tv_reward_type);
            ivLevel = itemView.findViewById(R.id.iv_level);
            // iv_game_unusual is the overlay whose image the status switch sets for coming and
            // upgrading games.
            ivUsualImg = itemView.findViewById(R.id.iv_game_unusual);
        }
    }

    public interface OnGameItemClickListener {
        void onItemClick(int position, GameBodyCell gameBodyCell, View view);
    }

    public void setOnGameItemClickListener(OnGameItemClickListener listener) {
        mListener = listener;
    }
}
