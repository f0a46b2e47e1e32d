/*
 * Fragment showing the game-center tiles. onViewCreated looks up the tile views, attaches one
 * click listener per tile, and then fetchData picks a game list for bindData to show. That list
 * comes from JSON cached in prefs when the ad gate is open and the cache is non-empty. Otherwise
 * it is a one-entry guess-song list built in code. bindData also pushes cup counts to
 * GameCenterManager and prefs and stores the guess-song flag that onResume reads back. The
 * listeners reach back into this fragment, and refresh re-enables tiles they disable.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.fragment.BaseFragment;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.gamecenter.util.GameCenterManager;
import com.daltedex.smartdialer.model.net.GameCenterInfo;
import com.daltedex.smartdialer.model.net.GameListInfo;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.game.matrix_crazygame.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class GameBodyFragment extends BaseFragment {
    private static final String TAG = "GameBodyTag";

    /**
     * Codes matched against GameCenterInfo.code in bindData; an entry with any other code shows
     * only when it is flagged coming-soon.
     */
    public static final String CODE_IDIOM = "idiom_master";
    public static final String CODE_PUZZLE = "puzzle";
    public static final String CODE_GUESS = "guess_song_name";
    public static final String CODE_LANDLORDS = "doudizhu";
    /**
     * Pref key that bindData writes the idiom cup count to.
     */
    public static final String KEY_IDIOM_REWARD_CUPS_COUNT = "key_reward_cups_count";
    /**
     * Pref key for the guess-song all-passed flag: bindData writes it, and the fetchData fallback
     * and onResume read it with false as the default.
     */
    public static final String KEY_COMPLETE_GUESS_SONG = "KEY_COMPLETE_GUESS_SONG";

    private View mFirstPart;
    private View mSecondPart;

    private View mGuessView;
    private ImageView mIvGuess;
    private ImageView mIvIdiom;
    private ImageView mIvPuzzle;
    private ImageView mIvDdz;
    private TextView mGuessCountTv;
    private int mGuessSongRewardCup;

    View mIdiomView;
    private TextView mIdiomCountTv;
    private int mIdiomRewardCup;

    View mPuzzleView;
    private TextView mPuzzleCountTv;
    private int mPuzzleRewardCup;

    private View mDdzView;
    private TextView mDdzCountTv;

    private View mComingSoonView;
    private ImageView mIvComingSoon;

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_layout_gamecenter_body, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first: bindData, reached from fetchData, writes to the views initView
        // looks up, and those fields are null before it runs.
        initView(view);
        fetchData();
    }

    /**
     * Re-enables tiles the click handlers can disable; only valid after initView has set the
     * fields.
     */
    public void refresh() {
        mGuessView.setEnabled(true);
        mIdiomView.setEnabled(true);
        mPuzzleView.setEnabled(true);
        mDdzView.setEnabled(true);
    }

    public void fetchData() {
        // Cached game-list JSON; the empty default sends fetchData to the fallback branch.
        String json = PrefUtil.getKeyString("KEY_GAME_LIST_INFO", "");

        // Both conditions are needed: for example, a cached list with the gate closed still yields
        // the guess-song-only list.
        boolean canStartGame = AdGateUtil.isAdOpen();
        if (canStartGame && !(TextUtils.isEmpty(json))) {
            TLog.i(TAG, "fetchData : " + json);
            bindData(new Gson().fromJson(json, GameListInfo.class));
        } else {
            // fall back to the guess-song game only
            GameListInfo errorInfo = new GameListInfo();
            List<GameCenterInfo> errorList = new ArrayList<>();
            GameCenterInfo error = new GameCenterInfo();
            error.code = CODE_GUESS;
            error.name = "乐斗猜歌名";
            error.cups = 7;
            // The fallback has a fixed 7 cups and takes its completion flag from prefs, so it
            // keeps whatever bindData last stored.
            error.isAllPassed = PrefUtil.getKeyBoolean(KEY_COMPLETE_GUESS_SONG, false);
            errorList.add(error);
            errorInfo.gameList = errorList;
            bindData(errorInfo);
        }
    }

    private void initView(View rootView) {
        mFirstPart = rootView.findViewById(R.id.first_part);
        mSecondPart = rootView.findViewById(R.id.second_part);
        mGuessView = rootView.findViewById(R.id.guess_part);
        mIvGuess = rootView.findViewById(R.id.iv_guess);
        mIvIdiom = rootView.findViewById(R.id.iv_idiom);
        mIvPuzzle = rootView.findViewById(R.id.iv_puzzle);
        mIvDdz = rootView.findViewById(R.id.iv_ddz);

        mIdiomView = rootView.findViewById(R.id.idiom_part);
        mPuzzleView = rootView.findViewById(R.id.puzzle_part);
        mDdzView = rootView.findViewById(R.id.ddz_part);
        mGuessCountTv = rootView.findViewById(R.id.guess_count_tv);
        mIdiomCountTv = rootView.findViewById(R.id.idiom_count_tv);
        mPuzzleCountTv = rootView.findViewById(R.id.puzzle_count_tv);
        mDdzCountTv = rootView.findViewById(R.id.ddz_count_tv);
        mComingSoonView = rootView.findViewById(R.id.coming_soon_part);
        mIvComingSoon = rootView.findViewById(R.id.iv_coming_soon);

        // Each listener keeps this fragment to reach its context and views; clicks pass through
        // the click-tracking aspect before the listeners' handleClick bodies run.
        mGuessView.setOnClickListener(new GuessClickListener(this));

        mIdiomView.setOnClickListener(new IdiomClickListener(this));
        mPuzzleView.setOnClickListener(new PuzzleClickListener(this));
        mDdzView.setOnClickListener(new DdzClickListener(this));
        mComingSoonView.setOnClickListener(new ComingSoonClickListener(this));
    }

    /**
     * Walks the list once and shows the tile for each recognised code; gameList must be non-null.
     * Example: idiom and guess entries make both parts visible and set both cup texts, while
     * images stay unstretched because the list has two entries.
     */
    private void bindData(GameListInfo gameListInfo) {
        List<GameCenterInfo> gameList = gameListInfo.gameList;
        for (GameCenterInfo gameCenterInfo : gameList) {
            TLog.i(TAG, gameCenterInfo.code);
            // Idiom cups are kept in three places: the field, GameCenterManager and the pref key.
            if (CODE_IDIOM.equals(gameCenterInfo.code)) {
                setBigImage(gameListInfo, mIvIdiom);
                mFirstPart.setVisibility(View.VISIBLE);
                mIdiomView.setVisibility(View.VISIBLE);
                mIdiomCountTv.setText("" + gameCenterInfo.cups);
                mIdiomRewardCup = gameCenterInfo.cups;
                GameCenterManager.setIdiomRewardCup(mIdiomRewardCup);
                PrefUtil.setKey(KEY_IDIOM_REWARD_CUPS_COUNT, mIdiomRewardCup);
            } else if (CODE_PUZZLE.equals(gameCenterInfo.code)) {
                setBigImage(gameListInfo, mIvPuzzle);
                mFirstPart.setVisibility(View.VISIBLE);
                mPuzzleView.setVisibility(View.VISIBLE);
                mPuzzleCountTv.setText("" + gameCenterInfo.cups);
                mPuzzleRewardCup = gameCenterInfo.cups;
                GameCenterManager.setPuzzleRewardCup(mPuzzleRewardCup);
                PrefUtil.setKey("key_puzzle_reward_cups_count", mPuzzleRewardCup);
            } else if (CODE_GUESS.equals(gameCenterInfo.code)) {
                setBigImage(gameListInfo, mIvGuess);
                mSecondPart.setVisibility(View.VISIBLE);
                mGuessCountTv.setText("" + gameCenterInfo.cups);
                mGuessSongRewardCup = gameCenterInfo.cups;
                boolean completeAllGuessSong = gameCenterInfo.isAllPassed;
                PrefUtil.setKey(KEY_COMPLETE_GUESS_SONG, completeAllGuessSong);
                setGuessImage(completeAllGuessSong);
            } else if (CODE_LANDLORDS.equals(gameCenterInfo.code)) {
                setBigImage(gameListInfo, mIvDdz);
                mSecondPart.setVisibility(View.VISIBLE);
                mDdzView.setVisibility(View.VISIBLE);
                mDdzCountTv.setText("" + gameCenterInfo.cups);
            } else if (gameCenterInfo.isComingSoon) {
                if (gameListInfo.gameList != null && gameListInfo.gameList.size() < 5) {
                    setBigImage(gameListInfo, mIvComingSoon);
                    mSecondPart.setVisibility(View.VISIBLE);
                    mComingSoonView.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(gameCenterInfo.imageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(mIvComingSoon);
                }
            }
        }

        // Runs whatever the list holds, so the second part and the guess and landlords tiles are
        // visible even for the one-entry fallback.
        mSecondPart.setVisibility(View.VISIBLE);
        mGuessView.setVisibility(View.VISIBLE);
        mDdzView.setVisibility(View.VISIBLE);
    }


    /**
     * Only a one-entry list stretches the image: height 0 with weight 1 fills the space left in
     * its LinearLayout, so the params must be LinearLayout params. The fallback list has one
     * entry, so the guess image stretches.
     */
    private void setBigImage(GameListInfo gameListInfo, ImageView iv) {
        if (gameListInfo.gameList != null && gameListInfo.gameList.size() == 1 && iv != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
            params.height = 0;
            params.weight = 1L;
            iv.setLayoutParams(params);
        }
    }

    private void setGuessImage(boolean completeAllGuessSong) {
        if (completeAllGuessSong) {
            mIvGuess.setImageResource(R.drawable.gc_home_guess_complete);
        } else {
            mIvGuess.setImageResource(R.drawable.gc_home_guess);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored flag on every resume, so a value written to prefs while the fragment
        // was paused shows without re-binding.
        setGuessImage(PrefUtil.getKeyBoolean(KEY_COMPLETE_GUESS_SONG, false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }
}
