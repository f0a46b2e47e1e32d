/*
 * Drives one puzzle level from layout to reward. onCreate reads the picture and optional cup from
 * the intent. Once the container has a size, prepareBoard scales the board through PuzzleConfig
 * and cuts the picture off the main thread. onSliced then restores saved pieces, shuffles the rest
 * into the block list and starts a one-second clock on the main looper. Drops arrive in
 * onAttachItem; placePiece, the hint prop and restartLevel keep the adapter, the board's
 * PuzzleViews and mPlaced in step. All database writes share one single-thread executor, while
 * mReady, mPaused and mCompleted gate input and the clock.
 */
package com.daltedex.module_pixelpaint.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.activity_assist.GamePropsCountHelper;
import com.daltedex.module_pixelpaint.bean.ZhuitouRefreshEvent;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.module_pixelpaint.data.DbImageModel;
import com.daltedex.module_pixelpaint.datacenter.model.ImageModel;
import com.daltedex.module_pixelpaint.dialog.AddGameTimeDialog;
import com.daltedex.module_pixelpaint.dialog.AddGameTimeSuccessDialog;
import com.daltedex.module_pixelpaint.dialog.BubbleRewardDialog;
import com.daltedex.module_pixelpaint.dialog.PropsDialog;
import com.daltedex.module_pixelpaint.dialog.PropsGotDialog;
import com.daltedex.module_pixelpaint.dialog.SettingDialog;
import com.daltedex.module_pixelpaint.framework.imageloader.ImageLoader;
import com.daltedex.module_pixelpaint.framework.thread.RxUtils;
import com.daltedex.module_pixelpaint.gamecenter.GameLogic;
import com.daltedex.module_pixelpaint.manager.SoundManager;
import com.daltedex.module_pixelpaint.puzzle.bean.CupBean;
import com.daltedex.module_pixelpaint.puzzle.bean.PuzzleSlice;
import com.daltedex.module_pixelpaint.puzzle.view.DragViewContainer;
import com.daltedex.module_pixelpaint.puzzle.view.PuzzleBlockRecyclerView;
import com.daltedex.module_pixelpaint.puzzle.view.PuzzleCover;
import com.daltedex.module_pixelpaint.puzzle.view.PuzzleView;
import com.daltedex.module_pixelpaint.puzzle.view.PuzzleViewHelper;
import com.daltedex.module_pixelpaint.util.RewardManager;
import com.daltedex.module_pixelpaint.util.ToastUtil;
import com.daltedex.module_pixelpaint.util.Util;
import com.daltedex.module_pixelpaint.view.GameBottomZhuitouAdFragment;
import com.daltedex.module_pixelpaint.view.widget.intro.IntroManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The jigsaw puzzle screen. The picture is cut into pieces (PuzzleCutManager) that wait in the
 * block list under the board. A piece dragged onto the board and dropped over its own cell slides
 * into place and shines; dropped anywhere else it stays in the list. Each placed piece is saved as
 * progress; the last one marks the picture's level done, then the level reward and the next
 * picture follow. A level has a time limit that an ad can extend; the see-through (8) and hint (9)
 * props help.
 */
public class PuzzleActivity extends BaseAppCompatActivity implements DragViewContainer.OnAttachItemListener {
    /**
     * Intent extra keys: the ImageModel to play, and an optional CupBean that sets the reward and
     * the bottom ad's coupon mode.
     */
    public static final String PARAM_DATA = "imageBean";
    public static final String PARAM_CUP_BEAN = "PARAM_CUP_BEAN";
    /** Seconds of play per piece. */
    private static final int SECONDS_PER_PIECE = 20;
    /** Seconds an ad adds when the time is up. */
    private static final int EXTRA_SECONDS = 60;
    /**
     * How long the see-through preview stays at half alpha, in milliseconds.
     */
    private static final long GLASS_MILLIS = 3000;

    private ImageModel mImage;
    private CupBean mCup;
    private DragViewContainer mContainer;
    private FrameLayout mBoard;
    private PuzzleCover mCover;
    private ImageView mPreview;
    private PuzzleBlockRecyclerView mBlockList;
    private PuzzleBlockAdapter mAdapter;
    private TextView mTvTime;
    private TextView mTvGlass;
    private TextView mTvHint;

    /**
     * Slices on the board; its size over the piece count is the saved progress, and restartLevel
     * empties it.
     */
    private final ArrayList<PuzzleSlice> mPlaced = new ArrayList<>();
    /**
     * Main-looper handler for the clock ticks, the glass reset and the reward step posted back
     * from the database thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** One thread for every write of this board, so progress and completion land in order. */
    private final ExecutorService mDbExecutor = Executors.newSingleThreadExecutor();
    /**
     * Both are in milliseconds; the clock adds 1000 to mUsedTime per tick and stops once it
     * reaches mTimeLimit.
     */
    private long mUsedTime;
    private long mTimeLimit;
    /**
     * mReady turns true once the pieces are laid out and gates drops and props. mPaused keeps the
     * clock looping without counting. mCompleted stops the clock and all input.
     */
    private boolean mReady;
    private boolean mPaused;
    private boolean mCompleted;

    public static void startActivity(Activity activity, ImageModel image) {
        startActivity(activity, image, null);
    }

    public static void startActivity(Activity activity, ImageModel image, CupBean cup) {
        // Nothing starts for a dead activity or a null image; a null cup is passed along and gives
        // a reward amount of 0 later.
        if (!Util.activityIsAlive(activity) || image == null) {
            return;
        }
        Intent intent = new Intent(activity, PuzzleActivity.class);
        intent.putExtra(PARAM_DATA, image);
        intent.putExtra(PARAM_CUP_BEAN, cup);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle);
        mImage = getIntent().getParcelableExtra(PARAM_DATA);
        mCup = getIntent().getParcelableExtra(PARAM_CUP_BEAN);
        // Without an image there is nothing to play, so the screen closes before any view is
        // looked up.
        if (mImage == null) {
            finish();
            return;
        }
        mContainer = findViewById(R.id.drag_container);
        mBoard = findViewById(R.id.puzzle_board);
        mCover = findViewById(R.id.puzzle_cover);
        mPreview = findViewById(R.id.iv_board_preview);
        mBlockList = findViewById(R.id.block_list);
        mTvTime = findViewById(R.id.tv_time);
        mTvGlass = findViewById(R.id.tv_prop_glass);
        mTvHint = findViewById(R.id.tv_prop_hint);
        TextView tvLevel = findViewById(R.id.tv_level);
        // The title gets the picture's name and its piece count, pieces() squared; for example, 4
        // gives 16.
        tvLevel.setText(getString(R.string.puzzle_level_title, mImage.name, mImage.pieces() * mImage.pieces()));

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_setting).setOnClickListener(v -> new SettingDialog().show(getSupportFragmentManager(), "setting"));
        mTvGlass.setOnClickListener(v -> onPropClick(PropsDialog.TYPE_PUZZLE_GLASS));
        mTvHint.setOnClickListener(v -> onPropClick(PropsDialog.TYPE_PUZZLE_HINT));
        refreshPropCount();

        mAdapter = new PuzzleBlockAdapter();
        mBlockList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mBlockList.setAdapter(mAdapter);
        mContainer.setBlockAdapter(mAdapter);
        mContainer.setOnAttachItemListener(this);

        // The bottom ad fragment is added when either ad check passes, and its second mode flag is
        // true only for a coupon cup; otherwise the slot is hidden.
        if (ZhuitouUtil.canShowZhuiTouAd() || ZhuitouUtil.canShowPuzzleBottomStreamAd()) {
            GameBottomZhuitouAdFragment bottomAdFragment = new GameBottomZhuitouAdFragment();
            bottomAdFragment.setMode(true, mCup != null && mCup.type == CupBean.TYPE_COUPON);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_bottom_ad, bottomAdFragment).commitAllowingStateLoss();
        } else {
            findViewById(R.id.frame_bottom_ad).setVisibility(View.GONE);
        }

        // Posted so the container has been laid out and reports a real width and height when the
        // board is sized.
        mContainer.post(this::prepareBoard);
    }

    /** Sizes the board to the space it has, then cuts the picture off the main thread. */
    private void prepareBoard() {
        // The board is a square as large as the container's shorter side, falling back to the
        // screen width if layout gave zero.
        int side = Math.min(mContainer.getWidth(), mContainer.getHeight());
        if (side <= 0) {
            side = getResources().getDisplayMetrics().widthPixels;
        }
        // The scale fits the picture plus one overlap margin on each side into that square. For
        // example, side 1000, allWidth 900 and overlap 50 give 1000 / 1000 = 1.0. PuzzleConfig
        // keeps the scale for every later position.
        float scale = side / (float) (mImage.allWidth() + 2 * mImage.overlap());
        PuzzleConfig.get().init(mImage, scale);
        setSize(mBoard, side);
        setSize(mCover, side);
        FrameLayout.LayoutParams previewParams = (FrameLayout.LayoutParams) mPreview.getLayoutParams();
        // The preview sits inside the margin: with the numbers above the inset is 50, so the
        // preview is 900 square at (50, 50).
        int inset = Math.round(scale * mImage.overlap());
        previewParams.width = side - 2 * inset;
        previewParams.height = side - 2 * inset;
        previewParams.leftMargin = inset;
        previewParams.topMargin = inset;
        mPreview.setLayoutParams(previewParams);
        ImageLoader.get().url(mImage.imageOrigin).override(mImage.allWidth(), mImage.allHeight()).show(mPreview);

        final ImageModel image = mImage;
        // Slicing runs on a worker thread, and its Boolean result comes back to onSliced on the
        // main thread.
        RxUtils.io(args -> PuzzleCutManager.getInst().slice(getApplicationContext(), image), this::onSliced);
    }

    private static void setSize(View view, int side) {
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = side;
        params.height = side;
        view.setLayoutParams(params);
    }

    private void onSliced(Boolean ok) {
        // The screen may have closed while slicing ran.
        if (!Util.activityIsAlive(this)) {
            return;
        }
        // A null or false result means the pieces are unusable, so the player is told and the
        // screen closes.
        if (ok == null || !ok) {
            ToastUtil.showToast(this, getString(R.string.puzzle_load_failed));
            finish();
            return;
        }
        int total = mImage.pieces() * mImage.pieces();
        List<Integer> waiting = new ArrayList<>();
        List<PuzzleSlice> saved = mImage.getPuzzleSlices();
        // Indices with a saved slice go straight to their slot with no animation, and addPiece
        // counts them in mPlaced; the rest are shuffled into the block list.
        for (int i = 0; i < total; i++) {
            PuzzleSlice slice = findSlice(saved, i);
            if (slice != null) {
                addPiece(i, slotX(i), slotY(i), null);
            } else {
                waiting.add(i);
            }
        }
        Collections.shuffle(waiting);
        mAdapter.setPieces(waiting);
        // The clock resumes from the saved time, and the limit is 20 seconds per piece; for
        // example, 16 pieces give 320 seconds.
        mUsedTime = mImage.usedTime;
        mTimeLimit = total * SECONDS_PER_PIECE * 1000L;
        // Only now may drops and props act, since PuzzleConfig and the list are set.
        mReady = true;
        GameLogic.playedWithLevel(mImage.level);
        onBoardReady();
        startTimer();
    }

    /** The board is up: the intro counts as seen, so the bottom ad may load now. */
    private void onBoardReady() {
        IntroManager.getInst().setPuzzleIntroWorked();
        RxBus.getIns().post(new ZhuitouRefreshEvent());
    }

    /**
     * The first slice with that index wins; a null list or null entries are passed over.
     */
    private static PuzzleSlice findSlice(List<PuzzleSlice> slices, int index) {
        if (slices == null) {
            return null;
        }
        for (PuzzleSlice slice : slices) {
            if (slice != null && slice.index == index) {
                return slice;
            }
        }
        return null;
    }

    private int pieceSize() {
        // Side of a piece view in pixels: the slice size times the scale, rounded.
        return Math.round(PuzzleConfig.get().getScale() * PuzzleConfig.get().getSliceSize());
    }

    /** Left edge on the board of piece `index` in its place. */
    float slotX(int index) {
        PuzzleConfig config = PuzzleConfig.get();
        // The column is index modulo pieces and the row is index divided by pieces. For example,
        // with 4 pieces, index 6 is column 2, row 1, so step 200 and scale 0.5 put it at (200,
        // 100).
        return config.getScale() * (index % config.getPieces()) * config.getStep();
    }

    float slotY(int index) {
        PuzzleConfig config = PuzzleConfig.get();
        return config.getScale() * (index / config.getPieces()) * config.getStep();
    }

    /**
     * A drop (board coordinates) is right when it falls in the piece's own cell, the part of the
     * picture the piece shows without its tabs.
     */
    boolean isRightPlace(int index, float x, float y) {
        PuzzleConfig config = PuzzleConfig.get();
        float cell = config.getScale() * config.getStep();
        // The cell starts one scaled overlap in from the slot's corner and is one scaled step
        // wide. With the numbers above and overlap 40, it spans x 220 to 320 and y 120 to 220,
        // right and bottom edges excluded.
        float left = config.getScale() * config.getOverlap() + (index % config.getPieces()) * cell;
        float top = config.getScale() * config.getOverlap() + (index / config.getPieces()) * cell;
        return x >= left && x < left + cell && y >= top && y < top + cell;
    }

    @Override
    public void onAttachItem(int index, float rawX, float rawY) {
        // Negative indices, drops before the board is ready and drops after completion are
        // ignored.
        if (index < 0 || !mReady || mCompleted) {
            return;
        }
        // The drop comes in screen coordinates; subtracting the board's screen position makes it
        // board-relative for isRightPlace.
        int[] location = new int[2];
        mBoard.getLocationOnScreen(location);
        float x = rawX - location[0];
        float y = rawY - location[1];
        if (!isRightPlace(index, x, y)) {
            // A wrong place: the piece goes back to the list.
            return;
        }
        // The piece starts centred under the drop point and slides from there to its slot.
        placePiece(index, x - pieceSize() / 2f, y - pieceSize() / 2f, false);
    }

    /** Takes the piece out of the list onto the board from (fromX, fromY) and slides it home. */
    private void placePiece(int index, float fromX, float fromY, boolean tip) {
        // Removed from the list first, so the item count below already leaves this piece out.
        mAdapter.remove(index);
        // The callback goes to fitTo with the slot as target; it starts the shine, adds the tip
        // animation for hint pieces and plays the snap sound.
        PuzzleSlice slice = addPiece(index, fromX, fromY, view -> {
            mCover.startOkAnim(view);
            if (tip) {
                mCover.attachTipAnim(view);
            }
            SoundManager.getSoundManager(this).playShort();
        });
        // Counted here because addPiece counts only pieces that get no callback.
        mPlaced.add(slice);
        // The last piece goes to onComplete, which saves the finished state, instead of a progress
        // save.
        if (mAdapter.getItemCount() == 0) {
            onComplete();
        } else {
            saveProgress();
        }
    }

    /**
     * Every slice carries the current PuzzleConfig values, and the view is a square of pieceSize
     * placed on the board at (x, y).
     */
    private PuzzleSlice addPiece(int index, float x, float y, PuzzleView.OnDragListener onFit) {
        PuzzleConfig config = PuzzleConfig.get();
        PuzzleSlice slice = new PuzzleSlice();
        slice.index = index;
        slice.imageId = config.getGameId();
        slice.scale = config.getScale();
        slice.width = config.getSliceSize();
        slice.height = config.getSliceSize();
        slice.overlap = config.getOverlap();
        PuzzleView view = new PuzzleView(this);
        view.setPuzzleSlice(slice);
        PuzzleViewHelper.showImage(view, index);
        int size = pieceSize();
        mBoard.addView(view, new FrameLayout.LayoutParams(size, size));
        view.setX(x);
        view.setY(y);
        // With a callback, the view moves to its slot through fitTo and the caller must add it to
        // mPlaced. Without one, it stays at (x, y) and is counted here, as for restored pieces.
        if (onFit != null) {
            view.fitTo(slotX(index), slotY(index), onFit);
        } else {
            mPlaced.add(slice);
        }
        return slice;
    }

    private float progress() {
        int total = mImage.pieces() * mImage.pieces();
        // Share of pieces placed; for example, 4 of 16 gives 0.25. Zero pieces give 0 instead of
        // dividing by zero.
        return total == 0 ? 0 : mPlaced.size() / (float) total;
    }

    private void saveProgress() {
        // Values and a copy of mPlaced are taken on the main thread, so later moves can't change
        // what the queued write stores.
        final String realId = mImage.realId;
        final float progress = progress();
        final long usedTime = mUsedTime;
        final ArrayList<PuzzleSlice> placed = new ArrayList<>(mPlaced);
        mDbExecutor.execute(() -> DbImageModel.updateOrSaveSync(realId, progress, usedTime, placed));
    }

    /** The last piece is in: the picture's level is saved as done, then the reward shows. */
    private void onComplete() {
        // Set first so drops, props and the clock stop at once.
        mCompleted = true;
        stopTimer();
        final String realId = mImage.realId;
        final int level = mImage.level;
        final long usedTime = mUsedTime;
        final ImageModel image = mImage;
        // Queued behind any earlier progress write on the same thread, so completion is stored
        // last.
        mDbExecutor.execute(() -> {
            ImageModel model = DbImageModel.findByIdSync(realId);
            // With no stored record, the intent's image is saved as the finished one.
            if (model == null) {
                model = image;
            }
            model.level = level;
            model.usedTime = usedTime;
            model.complete();
            DbImageModel.saveSync(model);
            // The reward step goes back to the main thread, since it shows dialogs.
            mHandler.post(this::showLevelReward);
        });
    }

    private void showLevelReward() {
        // The post from the database thread may land after the screen has closed.
        if (!Util.activityIsAlive(this)) {
            return;
        }
        // The toast shows GameLogic.getRandomPercent for the used time and piece count, divided by
        // 10; for example, 875 shows 87.5.
        ToastUtil.showToast(this, getString(R.string.puzzle_complete,
                GameLogic.getRandomPercent(mUsedTime, mImage.pieces()) / 10f));
        // Amount and coupon flag come from the cup, or 0 and false without one; each of the
        // dialog's three callbacks leads to nextLevel.
        BubbleRewardDialog dialog = BubbleRewardDialog.newInstance(mCup != null ? mCup.amount : 0,
                mCup != null && mCup.type == CupBean.TYPE_COUPON);
        dialog.setOnActionCallback(new BubbleRewardDialog.OnActionCallback() {
            @Override
            public void onLeftAdClose() {
                nextLevel();
            }

            @Override
            public void onRightAdClose(int tag) {
                nextLevel();
            }

            @Override
            public void onClose() {
                nextLevel();
            }
        });
        dialog.show(getSupportFragmentManager(), "bubbleReward");
    }

    /** Opens the next unfinished picture (and closes this screen). */
    private void nextLevel() {
        // Passes the level after RewardManager's current one, and the same cup.
        GameLogic.showGameEntryDialog(this, RewardManager.getInst().getCurrentLevel() + 1, mCup);
    }

    private void onPropClick(int type) {
        // Props do nothing before the board is ready or after it is done.
        if (!mReady || mCompleted) {
            return;
        }
        // An owned prop is spent and takes effect at once. Otherwise PropsDialog offers ads for
        // one (left) or three (right), and the clock stays paused until that dialog or the
        // follow-up got dialog is done.
        if (GamePropsCountHelper.getInstance().useProp(type)) {
            refreshPropCount();
            if (type == PropsDialog.TYPE_PUZZLE_GLASS) {
                showGlass();
            } else {
                useHint();
            }
            return;
        }
        PropsDialog dialog = PropsDialog.newInstance(type, Constants.AD_PROP_FULL_TU, Constants.AD_PROP_REWARD_TU);
        dialog.setOnActionCallback(new PropsDialog.OnActionCallback() {
            @Override
            public void onLeftAdClose() {
                GamePropsCountHelper.getInstance().addAwardProp(type, 1);
                // The prop is only added; the player taps again to use it.
                showPropGotDialog(type, 1);
            }

            @Override
            public void onRightAdClose() {
                GamePropsCountHelper.getInstance().addAwardProp(type, 3);
                showPropGotDialog(type, 3);
            }

            @Override
            public void onClose() {
                // Closed without an ad, so the clock goes on.
                resumeTimer();
            }
        });
        dialog.show(getSupportFragmentManager(), "propsDialog");
        pauseTimer();
    }

    private void showPropGotDialog(int type, int amount) {
        PropsGotDialog dialog = PropsGotDialog.newInstance(type, amount);
        // After the got dialog, the labels show the new count and the clock runs again.
        dialog.setOnActionCallback(() -> {
            refreshPropCount();
            resumeTimer();
        });
        dialog.show(getSupportFragmentManager(), "propGetDialog");
    }

    private void refreshPropCount() {
        mTvGlass.setText(getString(R.string.puzzle_prop_glass,
                GamePropsCountHelper.getInstance().getPropCount(PropsDialog.TYPE_PUZZLE_GLASS)));
        mTvHint.setText(getString(R.string.puzzle_prop_hint,
                GamePropsCountHelper.getInstance().getPropCount(PropsDialog.TYPE_PUZZLE_HINT)));
    }

    /** See-through: the whole picture shows faintly on the board for a moment. */
    private void showGlass() {
        // Each use schedules its own reset of the preview to fully transparent after GLASS_MILLIS.
        mPreview.setAlpha(0.5f);
        mHandler.postDelayed(() -> mPreview.setAlpha(0f), GLASS_MILLIS);
    }

    /** Hint: the first waiting piece goes to its place by itself. */
    private void useHint() {
        List<Integer> waiting = mAdapter.getPieces();
        if (waiting.isEmpty()) {
            return;
        }
        // The waiting list is shuffled, so the first piece is a random one. It starts at the
        // board's bottom edge under its own column, goes to its slot through fitTo and gets the
        // tip animation.
        int index = waiting.get(0);
        placePiece(index, slotX(index), mBoard.getHeight(), true);
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Completion ends the loop by not rescheduling.
            if (mCompleted) {
                return;
            }
            // While paused, the tick skips counting but still reschedules, so resuming needs no
            // restart.
            if (!mPaused) {
                mUsedTime += 1000;
                showTime();
                if (mUsedTime >= mTimeLimit) {
                    // At the limit the loop stops here, and onTimeUp decides what follows.
                    onTimeUp();
                    return;
                }
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    private void startTimer() {
        showTime();
        // Removes any queued tick first, so calling it twice never runs two loops that would count
        // double.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, 1000);
    }

    private void stopTimer() {
        mHandler.removeCallbacks(mTick);
    }

    private void pauseTimer() {
        mPaused = true;
    }

    private void resumeTimer() {
        mPaused = false;
    }

    private void showTime() {
        // Seconds left, floored and never below zero, shown as mm:ss. For example, 320000 - 125000
        // ms leaves 195 s, shown as 03:15. Locale.US keeps the digits ASCII.
        long left = Math.max(0, mTimeLimit - mUsedTime) / 1000;
        mTvTime.setText(String.format(Locale.US, "%02d:%02d", left / 60, left % 60));
    }

    /** Out of time: start over, watch an ad for more time, or leave. */
    private void onTimeUp() {
        stopTimer();
        AddGameTimeDialog dialog = AddGameTimeDialog.newInstance(Constants.ADD_GAME_TIME_TU);
        dialog.setOnActionCallback(new AddGameTimeDialog.OnActionCallback() {
            @Override
            public void onReTry() {
                restartLevel();
            }

            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onRightAdClose() {
                // The new limit is 60 seconds past the time used; for example, 320 s used gives
                // 380 s. The clock restarts only from the success dialog's callback.
                mTimeLimit = mUsedTime + EXTRA_SECONDS * 1000L;
                AddGameTimeSuccessDialog success = AddGameTimeSuccessDialog.newInstance();
                success.setOnActionCallback(() -> startTimer());
                success.show(getSupportFragmentManager(), "addTimeSuccess");
            }
        });
        dialog.show(getSupportFragmentManager(), "addTime");
    }

    /** Every piece back to the list and the clock back to zero. */
    private void restartLevel() {
        // Walks backwards so removing a child doesn't shift the ones still to visit; only
        // PuzzleView children are removed.
        for (int i = mBoard.getChildCount() - 1; i >= 0; i--) {
            if (mBoard.getChildAt(i) instanceof PuzzleView) {
                mBoard.removeViewAt(i);
            }
        }
        mPlaced.clear();
        List<Integer> all = new ArrayList<>();
        for (int i = 0; i < mImage.pieces() * mImage.pieces(); i++) {
            all.add(i);
        }
        Collections.shuffle(all);
        mAdapter.setPieces(all);
        mUsedTime = 0;
        // Overwrites the saved state with no pieces, zero progress and zero time.
        saveProgress();
        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is saved on leaving, unless the board never loaded or the picture is done, in
        // which case onComplete has already saved.
        if (mReady && !mCompleted) {
            saveProgress();
        }
        pauseTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only clears the pause flag; a running clock loop picks up counting on its next tick.
        resumeTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the tick, the glass reset and any posted reward step, so none of them touch this
        // screen after it is gone; shutdown lets queued writes finish but takes no new ones.
        mHandler.removeCallbacksAndMessages(null);
        mDbExecutor.shutdown();
    }
}
