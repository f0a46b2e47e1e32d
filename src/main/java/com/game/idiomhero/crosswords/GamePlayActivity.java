/*
 * Runs one level of the idiom crossword game. onCreate and onNewIntent read the reward bean and
 * level from the intent, wire up the views in initViews and call startGame, which builds a
 * GameTimer, hands it the grids and listeners, and shows the start dialog. The timer reports back
 * through gameListener (pass or fail), gameEventListener (combo and guide) and timerListener
 * (pause and resume requests). The activity answers with reward, fail, lucky-coin or network-error
 * dialogs and moves to the next level through GameNavigator. All pausing goes through the
 * pauseCount counter, so each pause must be paired with one resume.
 */
package com.game.idiomhero.crosswords;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.benefit.model.SendCoins;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.module_pixelpaint.dialog.AdLoadingDialog;
import com.daltedex.module_pixelpaint.dialog.BaseDialog;
import com.daltedex.module_pixelpaint.dialog.DialogOnClickListener;
import com.daltedex.module_pixelpaint.dialog.GamePassCouponLimitDialog;
import com.daltedex.module_pixelpaint.dialog.GamePassNetWorkErrorDialog;
import com.daltedex.module_pixelpaint.dialog.LuckyCoinDialog;
import com.daltedex.module_pixelpaint.dialog.PropsDialog;
import com.daltedex.module_pixelpaint.dialog.PropsGotDialog;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.util.LuckyCoinUtil;
import com.daltedex.module_pixelpaint.view.GameBottomZhuitouAdFragment;
import com.game.idiomhero.util.FragmentUtil;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.idiomhero.StatEvents;
import com.game.idiomhero.util.ComboAnimUtil;
import com.game.idiomhero.util.GameNavigator;
import com.game.idiomhero.util.LevelInfo;
import com.game.idiomhero.util.SignDateUtil;
import com.game.idiomhero.crosswords.dialog.FailDialog;
import com.game.idiomhero.crosswords.dialog.FinishDialog;
import com.game.idiomhero.crosswords.dialog.PassRewardDialog;
import com.game.idiomhero.crosswords.dialog.PauseDialog;
import com.game.idiomhero.crosswords.dialog.RedPocketDialog;
import com.game.idiomhero.crosswords.dialog.StartDialog;
import com.game.idiomhero.manager.GamePropsCountHelper;
import com.game.idiomhero.manager.GameEventListener;
import com.game.idiomhero.manager.GameListener;
import com.game.idiomhero.manager.GameManager;
import com.game.idiomhero.manager.GameTimer;
import com.game.idiomhero.manager.GameTimer.TimerListener;
import com.game.idiomhero.model.ChipInfo2;
import com.game.idiomhero.model.CouponResult;
import com.game.idiomhero.model.GameRewardBean;
import com.game.idiomhero.net.ApiResponse;
import com.game.idiomhero.net.SignManager;
import com.game.idiomhero.widget.GradientTextView;
import com.game.idiomhero.widget.RewardDetailView;
import com.game.idiomhero.widget.StrokeGradientColorFontTextView;
import com.game.idiomhero.widget.TimeProgressbar;
import com.game.idiomhero.widget.WordMapGridLayout;
import com.game.matrix_crazygame.R;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class GamePlayActivity extends FullScreenBaseAppCompatActivity {

    private GridView answerGrid;
    /**
     * Package-private so the hint click listener and its delayed re-enable runnable can disable
     * and enable it.
     */
    RelativeLayout hintProp;
    private WordMapGridLayout wordMapLayout;
    private StrokeGradientColorFontTextView levelNameView;
    private GradientTextView hintCount;
    private ImageView tipsIcon;
    private TextView guideMessage;

    private ConstraintLayout comboContainer;
    private ImageView comboIdiom;
    private ImageView comboCount;
    private TimeProgressbar comboProgress;
    private RewardDetailView rewardDetailView;

    /**
     * Shared with the click listeners, which read play time from it and spend hints through it. It
     * is null before startGame and after onDestroy.
     */
    GameTimer gameTimer;
    private ValueAnimator comboAnimator;

    /**
     * Level number from the EXTRA_LEVEL intent extra, default 1. The click listeners also read it
     * for statistics.
     */
    int level;

    /**
     * Read from the EXTRA_DATA extra. onCreate and onNewIntent finish the activity when it is
     * missing, and most later code reads it without a null check. Its isCoupon flag chooses
     * between the coupon-center flow and the coin flow throughout.
     */
    GameRewardBean rewardBean;
    /**
     * Main-thread handler. It takes message 1, which carries the elapsed time as a long in obj,
     * and writes that time into the level name view. It is passed to the timer on each resume.
     */
    private Handler timerHandler;
    private StartDialog startDialog;
    private AdLoadingDialog adLoadingDialog;
    /**
     * Collects the network calls started here so onDestroy and the retry path can cancel them
     * together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Pause nesting counter. The timer runs only while the counter is 0 or below. It starts at 1
     * because the activity is not yet resumed. Trace: onCreate calls startGame, whose start dialog
     * pauses (1→2); onResume (2→1, still paused); the dialog is dismissed (1→0, the timer
     * resumes).
     */
    private int pauseCount = 1;

    private GameBottomZhuitouAdFragment bottomAdFragment;
    /**
     * Six combo banner images; updateComboView picks one for each range of combo counts.
     */
    private int comboIdiomImages[] = new int[] {
            R.drawable.idiom_combo_lj,
            R.drawable.idiom_combo_ygzq,
            R.drawable.idiom_combo_srpz,
            R.drawable.idiom_combo_mylz,
            R.drawable.idiom_combo_xyls,
            R.drawable.idiom_combo_hcll,
    };
    /**
     * Sixteen combo number images, indexed by combo minus one.
     */
    private int comboCountImages[] = new int[] {
            R.drawable.idiom_combo_1,
            R.drawable.idiom_combo_2,
            R.drawable.idiom_combo_3,
            R.drawable.idiom_combo_4,
            R.drawable.idiom_combo_5,
            R.drawable.idiom_combo_6,
            R.drawable.idiom_combo_7,
            R.drawable.idiom_combo_8,
            R.drawable.idiom_combo_9,
            R.drawable.idiom_combo_10,
            R.drawable.idiom_combo_11,
            R.drawable.idiom_combo_12,
            R.drawable.idiom_combo_13,
            R.drawable.idiom_combo_14,
            R.drawable.idiom_combo_15,
            R.drawable.idiom_combo_16,
    };

    /**
     * Passed to the start dialog as its withdraw-click listener.
     */
    private View.OnClickListener hintClickListener = this::onWithdrawClick;

    /**
     * In coupon mode, opens the coupon center, records go_coupon_center_click and returns.
     * Otherwise it records go_withdraw_click and opens the withdraw screen. It does not finish
     * this activity in either case.
     */
    private void onWithdrawClick(View v) {
        if (null != rewardBean && rewardBean.isCoupon()) {
            CouponCenterActivity.start(v.getContext());

            Map<String, Object> value = new HashMap<>();
            value.put("event", "go_coupon_center_click");
            value.put("level", level);
            StatRecorder.record("path_idiomhero_game", value);
            return;
        }

        Map<String, Object> value = new HashMap<>();
        value.put("event", "go_withdraw_click");
        value.put("level", level);
        StatRecorder.record("path_idiomhero_game", value);

        WithdrawActivity.start(v.getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);

        rewardBean = getIntent().getParcelableExtra("EXTRA_DATA");
        // Without a reward bean the screen cannot run. A centered toast is shown and the return
        // stops initViews and startGame from running.
        if (rewardBean == null) {
            ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), "页面配置有误，请重新进入");
            finish();
            return;
        }

        initViews();

        // Created before startGame. resumeTimer and pauseTimer skip the timer while this handler
        // is null.
        timerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        long passTime = (long) msg.obj;
                        // A queued time message can arrive while the activity is finishing, so the
                        // view is updated only while the activity is alive.
                        if (ContextUtil.activityIsAlive(GamePlayActivity.this) && levelNameView != null) {
                            levelNameView.setText(SignDateUtil.formatTime(passTime));
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        startGame();
    }


    //刷新时间显示
    private void refreshTimeText() {
        // Shows the timer's display time at once, without waiting for a handler message; startGame
        // calls this as its last step.
        long time = gameTimer.getDisplayTime();
        if (ContextUtil.activityIsAlive(GamePlayActivity.this) && levelNameView != null) {
            levelNameView.setText(SignDateUtil.formatTime(time));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimer();
        GameManager.getInstance().onPageResume();

        // The reward panel is redrawn on resume only when it reports that it needs a refresh.
        if (rewardDetailView.needRefresh()) {
            rewardDetailView.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        pauseTimer();
    }

    /**
     * Decrements the counter and resumes the timer, with the handler as its target, only once the
     * counter reaches 0 or below. Any nested pause still open keeps the timer stopped.
     */
    private void resumeTimer() {
        pauseCount--;
        TLog.d("GamePlay", "resumeTimer as " + pauseCount);
        if (pauseCount > 0) {
            return;
        }

        if (timerHandler != null && gameTimer != null) {
            gameTimer.resume(timerHandler);
        }
    }

    /**
     * Increments the counter and pauses only when it is above 0. Removing pending message 1 stops
     * a time update that was already queued from overwriting the text after the pause.
     */
    private void pauseTimer() {
        pauseCount++;
        TLog.d("GamePlay", "pauseTimer as " + pauseCount);
        if (pauseCount <= 0) {
            return;
        }

        if (timerHandler != null && gameTimer != null) {
            gameTimer.pause();
            timerHandler.removeMessages(1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so the following getIntent calls, including the level read in
        // initViews, see the new extras instead of the old ones.
        setIntent(intent);
        rewardBean = getIntent().getParcelableExtra("EXTRA_DATA");
        if (rewardBean == null) {
            ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), "页面配置有误，请重新进入");
            finish();
            return;
        }

        // Reuses this activity for a new level. Views are looked up and listeners set again, then
        // startGame releases the old timer and builds a new one.
        initViews();
        startGame();
        rewardDetailView.refresh();
    }

    private void initViews() {
        // Any level above 5 sets the skin-unlock preference.
        level = getIntent().getIntExtra("EXTRA_LEVEL", 1);
        //是否要解锁皮肤
        if (level > 5) {
            PrefUtil.setKey("key_skin_unlock", true);
        }

        wordMapLayout = findViewById(R.id.game_land);
        answerGrid = findViewById(R.id.answer_grid);
        ImageView setting = findViewById(R.id.back_btn);

        levelNameView = findViewById(R.id.level_name);
        hintProp = findViewById(R.id.hint_prop);
        tipsIcon = findViewById(R.id.tips_icon_iv);
        hintCount = findViewById(R.id.hint_count);
        levelNameView.setText(SignDateUtil.formatTime(0));
        levelNameView.setFontTextColor(getResources().getColor(R.color.idiom_level_name_start), getResources().getColor(R.color.idiom_level_name_end));
        levelNameView.setBorderColor(getResources().getColor(R.color.idiom_level_name_border));
        levelNameView.setVisibility(View.VISIBLE);

        setting.setOnClickListener(new GamePlayActivity$13(this));

        guideMessage = findViewById(R.id.guide_message);
        String msg = "点击\"消\"字，补充成语";
        SpannableString spannableString = new SpannableString(msg);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#507DAF"));

        // Index 3 is the one character between the escaped quotes, so only that character gets the
        // blue color.
        spannableString.setSpan(colorSpan, 3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        guideMessage.setText(spannableString);
        updateGuideVisibility();

        // Sets the hint count text, and the icon shake, from the current prop count before the
        // click listener is attached.
        refreshHintCount();
        hintProp.setOnClickListener(new GamePlayActivity$14(this));

        comboContainer = findViewById(R.id.combo_container);
        comboIdiom = findViewById(R.id.combo_idiom);
        comboCount = findViewById(R.id.combo_count);
        comboProgress = findViewById(R.id.combo_progress);

        
        // The combo views start hidden; updateComboView shows them once the timer reports a
        // non-zero combo.
        comboContainer.setVisibility(View.GONE);
        comboCount.setVisibility(View.GONE);

        ImageView tipsImage = findViewById(R.id.tips_icon);
        ImageView skinIcon = findViewById(R.id.skin_icon);
        LottieAnimationView skinLock = findViewById(R.id.skin_lock);
        LottieAnimationView skinIconLottie = findViewById(R.id.skin_icon_lottie);

        skinIcon.setVisibility(View.GONE);
        skinIconLottie.setVisibility(View.GONE);
        skinLock.setVisibility(View.GONE);

        tipsImage.setImageResource(R.drawable.idiom_tips_2);
        tipsIcon.setVisibility(View.VISIBLE);

        // Starts the icon shake only when hints are held, because startHintAnimation returns at
        // once when the count is 0.
        startHintAnimation();

        // This id comes from another module's R class.
        ImageView settingIcon = findViewById(com.daltedex.permission.R.id.setting_icon);
        settingIcon.setOnClickListener(new GamePlayActivity$15(this));

        rewardDetailView = findViewById(R.id.v_reward);
        rewardDetailView.bind(level, rewardBean);

        //广告控制
        if (ZhuitouUtil.canShowZhuiTouAd() || ZhuitouUtil.canShowPuzzleBottomStreamAd()) {
            bottomAdFragment = new GameBottomZhuitouAdFragment();
            if (rewardBean != null) {
                bottomAdFragment.setMode(false, rewardBean.isCoupon());
            }
            FragmentUtil.addFragment(getSupportFragmentManager(), R.id.frame_bottom_ad, bottomAdFragment);
        } else {
            findViewById(R.id.frame_bottom_ad).setVisibility(View.GONE);
        }

        StatRecorder.recordEvent("path_idiomhero_game", "idiomhero_game_show_pv");

        LevelInfo.onLevelShow(level);
    }

    //开始游戏
    private void startGame() {
        // Releasing the previous timer, left from an earlier attempt or from onNewIntent, keeps it
        // from running alongside the new one.
        if (gameTimer != null) {
            gameTimer.release();
        }
        gameTimer = new GameTimer(this, gameListener);
        // The layouts, fragment manager and listeners are handed to the timer only when loadLevel
        // returns true.
        if (gameTimer.loadLevel(level)) {
            gameTimer.setWordMapLayout(wordMapLayout);
            gameTimer.setAnswerGrid(answerGrid);
            // timerListener lets screens managed by the timer pause and resume the game through
            // the shared counter.
            gameTimer.setFragmentManager(getSupportFragmentManager(), rewardBean.isCoupon(), timerListener);
            gameTimer.setGameEventListener(gameEventListener);
        }

        GameManager.getInstance().onGameStart();
        StatRecorder.record(StatEvents.STAT_PATH, "key_show_game_page", 1);
        if (gameTimer != null) {

            // 开始弹窗
            if (startDialog != null) {
                startDialog.dismiss();
            }

            startDialog = new StartDialog(this, gameTimer.getLevelConfig(), level, this.rewardBean);
            startDialog.setWithdrawClickListener(hintClickListener);
            if (ContextUtil.activityIsAlive(GamePlayActivity.this) && startDialog != null) {

                //统计布点
                Map<String, Object> param = new HashMap<>();
                param.put("event", "start_dialog_show");
                param.put("game", "idiomhero");
                param.put("misson", gameTimer.getMission());
                // timeLimitSec1 is in seconds and the stat stores milliseconds: 120 becomes
                // 120000.
                param.put("resource", gameTimer.getLevelConfig().timeLimitSec1 * 1000);
                param.put("level", level);
                param.put("source", rewardBean.isCoupon() ? "coupon_center" : "homepage");

                // The stored failure count is raised by onGameFailed and reset to 0 by
                // onGamePassed. The stat turns it into the attempt number: 0 failures gives 1, and
                // 2 failures gives 3.
                int failCount = PrefUtil.getKeyInt("idiom_game_pass_failed_count", 0);

                if (failCount > 0) {
                    failCount += 1;
                }
                param.put("times", failCount > 0 ? failCount : 1);

                StatRecorder.record("path_game_page", param);

                startDialog.show();
                // The timer stays paused while the start dialog is open; its dismiss listener
                // supplies the matching resume.
                pauseTimer();
                startDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        resumeTimer();
                    }
                });
            }
        }

        refreshTimeText();
    }

    /**
     * Shows the combo banner for the count the timer reports. It chooses images by count and,
     * above level 10, runs a 5-second progress bar whose end tells the timer the combo has timed
     * out.
     */
    private void updateComboView(int combo) {
        // Listeners are removed before cancel because cancelling a ValueAnimator also calls
        // onAnimationEnd. That call would report a combo timeout for the combo being replaced.
        if (comboAnimator != null) {
            comboAnimator.removeAllUpdateListeners();
            comboAnimator.removeAllListeners();
            comboAnimator.cancel();
        }

        if (combo == 0) {
            comboContainer.setVisibility(View.GONE);
            comboCount.setVisibility(View.GONE);
        } else {
            comboContainer.setVisibility(View.VISIBLE);
            comboCount.setVisibility(View.VISIBLE);

            comboProgress.setProgress(0);
            ComboAnimUtil.play(comboCount);
            // Only levels above 10 have a combo time limit. At level 10 or below the bar is hidden
            // and no animator runs, so onComboTimeout is not called from here.
            if (level > 10) {
                comboProgress.setVisibility(View.VISIBLE);

                // Animates from 0 to 100 over 5000 ms, so the bar fills 20 points per second.
                comboAnimator = ValueAnimator.ofInt(0, 100);
                comboAnimator.setDuration(5000);
                comboAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int progress = (int) animation.getAnimatedValue();
                        if (comboProgress != null) {
                            comboProgress.setProgress(progress);
                        }
                    }
                });
                comboAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (gameTimer != null) {
                            gameTimer.onComboTimeout();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                comboAnimator.start();
            } else {
                comboProgress.setVisibility(View.GONE);
            }

            // The banner index follows ranges: 1–2 → 0, 3–4 → 1, 5–7 → 2, 8–10 → 3, 11–12 → 4,
            // 13–16 → 5. The number index is combo − 1. Example: combo 9 gives banner 3 and number
            // 8. Counts above 16 or below 0 match no case and leave the previous images in place.
            switch (combo) {
                case 1:
                    comboIdiom.setImageResource(comboIdiomImages[0]);
                    comboCount.setImageResource(comboCountImages[0]);
                    break;

                case 2:
                    comboIdiom.setImageResource(comboIdiomImages[0]);
                    comboCount.setImageResource(comboCountImages[1]);
                    break;
                case 3:
                    comboIdiom.setImageResource(comboIdiomImages[1]);
                    comboCount.setImageResource(comboCountImages[2]);
                    break;
                case 4:
                    comboIdiom.setImageResource(comboIdiomImages[1]);
                    comboCount.setImageResource(comboCountImages[3]);
                    break;

                case 5:
                    comboIdiom.setImageResource(comboIdiomImages[2]);
                    comboCount.setImageResource(comboCountImages[4]);
                    break;
                case 6:
                    comboIdiom.setImageResource(comboIdiomImages[2]);
                    comboCount.setImageResource(comboCountImages[5]);
                    break;
                case 7:
                    comboIdiom.setImageResource(comboIdiomImages[2]);
                    comboCount.setImageResource(comboCountImages[6]);
                    break;
                case 8:
                    comboIdiom.setImageResource(comboIdiomImages[3]);
                    comboCount.setImageResource(comboCountImages[7]);
                    break;
                case 9:
                    comboIdiom.setImageResource(comboIdiomImages[3]);
                    comboCount.setImageResource(comboCountImages[8]);
                    break;
                case 10:
                    comboIdiom.setImageResource(comboIdiomImages[3]);
                    comboCount.setImageResource(comboCountImages[9]);
                    break;
                case 11:
                    comboIdiom.setImageResource(comboIdiomImages[4]);
                    comboCount.setImageResource(comboCountImages[10]);
                    break;
                case 12:
                    comboIdiom.setImageResource(comboIdiomImages[4]);
                    comboCount.setImageResource(comboCountImages[11]);
                    break;
                case 13:
                    comboIdiom.setImageResource(comboIdiomImages[5]);
                    comboCount.setImageResource(comboCountImages[12]);
                    break;
                case 14:
                    comboIdiom.setImageResource(comboIdiomImages[5]);
                    comboCount.setImageResource(comboCountImages[13]);
                    break;
                case 15:
                    comboIdiom.setImageResource(comboIdiomImages[5]);
                    comboCount.setImageResource(comboCountImages[14]);
                    break;
                case 16:
                    comboIdiom.setImageResource(comboIdiomImages[5]);
                    comboCount.setImageResource(comboCountImages[15]);
                    break;
            }
        }
    }

    /**
     * Only level 1 can show the guide text, and only while the KEY_SHOW_GUIDE_MSG preference is
     * true, which is its default. The guide text and the hint button are never visible together.
     */
    private void updateGuideVisibility() {
        if (level == 1) {
            if (PrefUtil.getKeyBoolean("KEY_SHOW_GUIDE_MSG", true)) {
                guideMessage.setVisibility(View.VISIBLE);
                hintProp.setVisibility(View.GONE);
            } else {
                guideMessage.setVisibility(View.GONE);
                hintProp.setVisibility(View.VISIBLE);
            }
        } else {
            guideMessage.setVisibility(View.GONE);
            hintProp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Package-private so the hint click listener can call it after spending a hint. It shows "+"
     * when no hints are held; otherwise it shows the count capped at 99 (150 shows "99"). It also
     * starts or stops the icon shake to match.
     */
    final void refreshHintCount() {
        int count = GamePropsCountHelper.getInstance().getCount(1);
        if (hintCount != null) {
            if (count <= 0) {
                hintCount.setText("+");

                stopHintAnimation();
            } else {
                startHintAnimation();
                hintCount.setText(String.valueOf(Math.min(count, 99)));
            }
        }
    }

    private void startHintAnimation() {
        if (GamePropsCountHelper.getInstance().getCount(1) <= 0) {
            return;
        }

        // The null-animation check keeps repeated calls, such as those from refreshHintCount, from
        // restarting a shake that is already running.
        if (tipsIcon.getAnimation() == null) {
            // Rocks the icon between 6 and −11 degrees about its bottom center. Each swing takes
            // 100 ms, and 5 reversing repeats give 6 swings, about 600 ms.
            RotateAnimation animation = new RotateAnimation(6, -11,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            animation.setRepeatCount(5);
            animation.setDuration(100);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setAnimationListener(new AnimationUtil.SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    tipsIcon.clearAnimation();
                    // After each burst the icon rests for 2 s and then shakes again. The loop ends
                    // when the activity is gone, or through the count check at the top once no
                    // hints are left.
                    tipsIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ContextUtil.activityIsAlive(GamePlayActivity.this)) {
                                startHintAnimation();
                            }
                        }
                    }, 2000);
                }
            });
            tipsIcon.startAnimation(animation);
        }
    }

    private void stopHintAnimation() {
        tipsIcon.clearAnimation();
    }

    /**
     * Called by the settings click listener. The pause dialog keeps the timer paused until it is
     * dismissed.
     */
    final void showSettingsDialog() {
        final PauseDialog dialog = new PauseDialog(this);
        dialog.show();
        pauseTimer();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resumeTimer();
            }
        });
    }

    /**
     * super is not called, so the back key never leaves the game. It only shows a toast that
     * points to the top-left back button.
     */
    @Override
    public void onBackPressed() {
        ToastUtil.showMessage(this, "点击左上角返回游戏大厅，放弃本次挑战。");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Nulling the timer makes later callbacks that check gameTimer skip it.
        if (gameTimer != null) {
            gameTimer.release();
            gameTimer = null;
        }

        // Unsubscribes pending network calls so their callbacks no longer reach this activity.
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    /**
     * Package-private; the hint click listener calls it when no hints are held. The timer is
     * paused while the dialog is open, and plain close resumes it. Each ad completion grants hints
     * (1 for the left ad, 3 for the right) and opens the got-dialog, whose close refreshes the
     * count and resumes the timer.
     */
    final void showHintPropDialog() {
        PropsDialog dialog = PropsDialog.newInstance(PropsDialog.TYPE_IDIOM_HINT, Constants.AD_PROP_FULL_TU, Constants.AD_PROP_REWARD_TU);
        dialog.setOnActionCallback(new PropsDialog.OnActionCallback() {
            @Override
            public void onLeftAdClose() {
                GamePropsCountHelper.getInstance().addProp(1, 101, 1);
                showPropGotDialog(1);
            }

            @Override
            public void onClose() {
                resumeTimer();
            }

            @Override
            public void onRightAdClose() {
                GamePropsCountHelper.getInstance().addProp(1, 101, 3);
                showPropGotDialog(3);
            }
        });
        dialog.show(getSupportFragmentManager(), "propsDialog");
        pauseTimer();
    }

    private void showPropGotDialog(int amount) {
        StatRecorder.recordEvent("path_idiomhero_game", "prop_get_dialog_show");
        PropsGotDialog dialog = PropsGotDialog.newInstance(1, amount);
        dialog.setOnActionCallback(new PropsGotDialog.OnActionCallback() {
            @Override
            public void onClose() {
                refreshHintCount();
                resumeTimer();
            }
        });
        dialog.show(getSupportFragmentManager(), "propGetDialog");
    }

    /**
     * In coupon mode the server must confirm the pass before any reward dialog appears. Other
     * levels show the pass reward dialog at once.
     */
    private void onLevelPassed() {
        if (rewardBean == null) {
            finish();
            return;
        }

        if (rewardBean.isCoupon()) {
            requestGameResult(level);
        } else {
            FinishDialog finishDialog = new PassRewardDialog(this, level, rewardBean);
            showFinishDialog(finishDialog);
        }
    }

    /**
     * Asks the server for a lucky-coin amount while a loading dialog shows. An error, a result
     * code other than 2000 or a null result all fall back to 1800 coins with no coupon, so a
     * failed request still leads to the dialog and on to the next level.
     */
    private void requestLuckyCoins(final ChipInfo2 chipInfo) {
        showLoading();
        Subscription subscription = ApiSevice.getInstance().getRewardInfo("lucky_coins", new ApiSevice.ObserverCallBack() {
            @Override
            public void onNext(Object object) {
                onResponse((BaseResponse<SendCoins>) object);
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showLuckyCoinDialog(1800, chipInfo, false);
            }

            public void onResponse(BaseResponse<SendCoins> response) {
                hideLoading();
                if (response != null && response.resultCode == 2000 && response.result != null) {
                    showLuckyCoinDialog(response.result.coins, chipInfo, response.result.hasCoupon);
                } else {
                    showLuckyCoinDialog(1800, chipInfo, false);
                }
            }
        });
        if (subscriptions != null) {
            // Tracked so onDestroy or a retry can cancel the request.
            subscriptions.add(subscription);
        }
    }

    /**
     * Both ways of leaving the dialog resume the timer and open the next level with the coin
     * values carried in chipInfo.
     */
    private void showLuckyCoinDialog(int coins, final ChipInfo2 chipInfo, boolean hasCoupon) {
        LuckyCoinDialog.show(coins, "idiomhero", true, hasCoupon, getSupportFragmentManager(), new LuckyCoinDialog.OnActionListener() {
            @Override
            public void onGetSendCoins() {
                resumeTimer();
                GameNavigator.openLevel(GamePlayActivity.this, level + 1, chipInfo.nextCoins, chipInfo.nextShowCash);
            }
            @Override
            public void onClosed() {
                resumeTimer();
                GameNavigator.openLevel(GamePlayActivity.this, level + 1, chipInfo.nextCoins, chipInfo.nextShowCash);
            }
        });
    }

    private void showLoading() {
        // The loading dialog is created once on first use and then reused.
        if (adLoadingDialog == null) {
            adLoadingDialog = new AdLoadingDialog(this);
        }
        adLoadingDialog.showLoading();
    }

    private void hideLoading() {
        if (adLoadingDialog != null) {
            adLoadingDialog.dismissLoading();
        }
    }

    /**
     * Reports a coupon-mode pass to the server. Success needs code 2000, non-null data and
     * data.success; data.withdrawLimit then chooses the reward. Any other response, or an error,
     * shows the network error dialog, whose retry calls this method again.
     */
    private void requestGameResult(final int level) {
        showLoading();
        Subscription s = SignManager.getInstance().passLevelNoReward(level, new SignManager.ResultCallback() {
            @Override
            public void onNext(Object object) {
                onResponse((ApiResponse<CouponResult>) object);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                hideLoading();
                showNetworkErrorDialog(level);
            }

            public void onResponse(ApiResponse<CouponResult> response) {
                // A response that arrives after the activity has died is dropped before any dialog
                // is touched, including the loading one.
                if (!ContextUtil.activityIsAlive(GamePlayActivity.this)) {return;}
                hideLoading();
                if (response.code == 2000 && response.data != null && response.data.success) {

                    // Both the current and the next coupon numbers take the bean's value.
                    // showFinishDialog's coupon branch therefore opens the next coupon level
                    // whenever that value is above 0.
                    ChipInfo2 chipInfo = new ChipInfo2();
                    chipInfo.withdrawCouponNum = rewardBean.getCouponNum();
                    chipInfo.nextWithdrawCouponNum = rewardBean.getCouponNum();
                    chipInfo.withdrawCoupon = rewardBean.isCoupon();

                    // Without a limit, the red pocket dialog goes through showFinishDialog's
                    // navigation. With a limit, the limit dialog's next button opens the coupon
                    // center and finishes, and its back button does nothing.
                    if (!response.data.withdrawLimit) {
                        Map<String, Object> param = new HashMap<>();
                        param.put("event", "red_pocket_show");
                        param.put("from", "coupon_center");
                        param.put("source", "idiomhero");

                        StatRecorder.record("path_red_pocket", param);

                        RedPocketDialog dialog = new RedPocketDialog(GamePlayActivity.this, GamePlayActivity.this.level, chipInfo);
                        showFinishDialog(dialog);
                    } else {
                        Map<String, Object> param2 = new HashMap<>();
                        param2.put("event", "withdraw_coupon_limit_show");
                        param2.put("game", "idiomhero");
                        StatRecorder.record("path_withdraw_coupon_limit", param2);

                        BaseDialog dialog = new GamePassCouponLimitDialog(GamePlayActivity.this);
                        dialog.setOnClickListener(new DialogOnClickListener() {
                            @Override
                            public void onBack() {

                            }

                            @Override
                            public void onNext(Object data) {
                                Map<String, Object> param2 = new HashMap<>();
                                param2.put("event", "back_coupon_center_click");
                                param2.put("game", "idiomhero");
                                StatRecorder.record("path_withdraw_coupon_limit", param2);

                                CouponCenterActivity.start(GamePlayActivity.this);
                                finish();
                            }
                        });
                        dialog.show();
                    }
                } else  {
                    showNetworkErrorDialog(level);
                }
            }
        });

        if (subscriptions != null) {
            subscriptions.add(s);
        }
    }

    /**
     * Attaches the shared navigation to a pass dialog (pass reward or red pocket) and shows it if
     * the activity is alive. Back, or a null result, finishes the activity. A ChipInfo2 result
     * clears the word map. Coupon mode then moves to the next coupon level or the limit dialog;
     * coin mode moves to the lucky-coin request or straight to the next level.
     */
    public void showFinishDialog(FinishDialog finishDialog) {

        finishDialog.setOnClickListener(new DialogOnClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onNext(Object data) {

                if (data == null) {
                    finish();
                    return;
                }

                ChipInfo2 chipInfo = (ChipInfo2) data;
                if (wordMapLayout != null) {
                    wordMapLayout.removeAllViews();
                }

                if (chipInfo.withdrawCoupon) {
                    // Resumes the pause taken by onGamePassed before leaving this level.
                    resumeTimer();

                    if (chipInfo.nextWithdrawCouponNum > 0) {
                        GameNavigator.openCouponLevel(GamePlayActivity.this, level + 1, chipInfo.nextWithdrawCouponNum, chipInfo.withdrawCoupon);
                    } else {
                        Map<String, Object> param2 = new HashMap<>();
                        param2.put("event", "withdraw_coupon_limit_show");
                        param2.put("game", "idiomhero");
                        StatRecorder.record("path_withdraw_coupon_limit", param2);

                        BaseDialog dialog = new GamePassCouponLimitDialog(GamePlayActivity.this);
                        dialog.setOnClickListener(new DialogOnClickListener() {
                            @Override
                            public void onBack() {

                            }

                            @Override
                            public void onNext(Object data) {
                                Map<String, Object> param2 = new HashMap<>();
                                param2.put("event", "back_coupon_center_click");
                                param2.put("game", "idiomhero");
                                StatRecorder.record("path_withdraw_coupon_limit", param2);

                                CouponCenterActivity.start(GamePlayActivity.this);
                                finish();
                            }
                        });
                        dialog.show();
                    }
                    return;
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("event", "finish_dialog_btn_click");
                    map.put("isSuccess", 1);
                    map.put("level", level);
                    StatRecorder.record("path_idiomhero_game", map);

                    //什么情况都不是的话，那么走该走的抽幸运金币跳关去了。
                    TLog.i("GamePlay", "level = " + level);
                    // isIntervalShow is asked about the next level number. When it returns true,
                    // the lucky-coin request takes over, and its dialog resumes the timer and
                    // navigates.
                    if (LuckyCoinUtil.isIntervalShow(level + 1)) {
                        requestLuckyCoins(chipInfo);
                    } else {

                        resumeTimer();
                        GameNavigator.openLevel(GamePlayActivity.this, level + 1, chipInfo.nextCoins, chipInfo.nextShowCash);
                    }
                }
            }
        });
        if (ContextUtil.activityIsAlive(GamePlayActivity.this)) {
            finishDialog.show();
        }
    }

    /**
     * Retry repeats the pass request for the same level; dismiss gives up and finishes the
     * activity.
     */
    private void showNetworkErrorDialog(int level) {
        GamePassNetWorkErrorDialog dialog = new GamePassNetWorkErrorDialog(this, new GamePassNetWorkErrorDialog.NetWorkListener() {
            @Override
            public void retry() {
                requestGameResult(level);
            }

            @Override
            public void dismiss() {
                finish();
            }
        });
        dialog.show();
    }

    private GameListener gameListener = new GameListener() {
        @Override
        public void onGamePassed() {

            // The pass dialog is shown and the timer paused only while the activity is alive. The
            // failure-count reset and the statistic run either way.
            if (ContextUtil.activityIsAlive(GamePlayActivity.this)) {
                onLevelPassed();
                pauseTimer();
            }

            // Resetting the count to 0 makes the next start dialog report its attempt as 1.
            PrefUtil.setKey("idiom_game_pass_failed_count", 0);


            Map<String, Object> param = new HashMap<>();
            param.put("event", "finish_dialog_show");
            param.put("level", level);
            // Without a timer, time and progress are recorded as -1.
            if (gameTimer != null) {
                param.put("time", gameTimer.getPlayTime());
                param.put("process", gameTimer.getProgress());

            } else {
                param.put("time", -1);
                param.put("process", -1);
            }
            param.put("isSuccess", 1);
            param.put("source", rewardBean.isCoupon() ? "coupon_center" : "homepage");
            StatRecorder.record("path_idiomhero_game", param);
            TLog.i("GamePlay", "onGamePassed called." + level);
        }

        @Override
        public void onGameFailed() {
            TLog.i("GamePlay", "onGameFailed called." + level);
            // Adds one to the stored failure count that startGame reads for the attempt statistic.
            PrefUtil.setKey("idiom_game_pass_failed_count", PrefUtil.getKeyInt("idiom_game_pass_failed_count", 0) + 1);

            FailDialog failDialog = new FailDialog(GamePlayActivity.this, rewardBean.isCoupon());
            failDialog.setActionListener(new FailDialog.ActionListener() {
                @Override
                public void onWithdraw() {
                    // In coupon mode, opens the coupon center and finishes this activity.
                    // Otherwise it opens the withdraw screen and leaves this activity in place.
                    if (rewardBean != null && rewardBean.isCoupon()) {
                        CouponCenterActivity.start(GamePlayActivity.this);

                        Map<String, Object> param = new HashMap<>();
                        param.put("event", "go_coupon_center_loss");
                        param.put("level", level);
                        StatRecorder.record("path_idiomhero_game", param);

                        finish();
                        return;
                    }

                    Map<String, Object> map = new HashMap<>();
                    map.put("event", "go_withdraw_click_loss");
                    map.put("level", level);
                    StatRecorder.record("path_idiomhero_game", map);

                    WithdrawActivity.start(GamePlayActivity.this);
                }

                @Override
                public void onRetry() {

                    Map<String, Object> map = new HashMap<>();
                    map.put("event", "finish_dialog_btn_click");
                    map.put("isSuccess", 0);
                    map.put("level", level);
                    map.put("source", rewardBean.isCoupon() ? "coupon_center" : "homepage");
                    StatRecorder.record("path_idiomhero_game", map);

                    if (rewardBean == null) {
                        finish();
                        return;
                    }

                    // Clearing the word map, releasing the timer and cancelling requests drops the
                    // failed attempt before the same level is opened again with the bean's
                    // original reward values.
                    if (wordMapLayout != null) {
                        wordMapLayout.removeAllViews();
                    }

                    if (gameTimer != null) {
                        gameTimer.release();
                    }

                    if (subscriptions != null) {
                        subscriptions.clear();
                    }

                    if (rewardBean.isCoupon()) {
                        GameNavigator.openCouponLevel(GamePlayActivity.this, level, rewardBean.getCouponNum(), rewardBean.isCoupon());
                    } else {
                        GameNavigator.openLevel(GamePlayActivity.this, level, rewardBean.getCoins(), rewardBean.getShowCash());
                    }
                    // Matches the pauseTimer done when the fail dialog was shown.
                    resumeTimer();
                }
            });

            if (ContextUtil.activityIsAlive(GamePlayActivity.this)) {
                failDialog.show();
                pauseTimer();
            }

            Map<String, Object> param = new HashMap<>();
            param.put("event", "finish_dialog_show");
            param.put("level", level);
            if (gameTimer != null) {
                param.put("time", gameTimer.getPlayTime());
                param.put("process", gameTimer.getProgress());
            } else {
                param.put("time", -1);
                param.put("process", -1);
            }

            param.put("isSuccess", 0);
            param.put("source", rewardBean.isCoupon() ? "coupon_center" : "homepage");
            StatRecorder.record("path_idiomhero_game", param);
        }
    };

    private GameEventListener gameEventListener = new GameEventListener() {
        @Override
        public void onComboChanged(int combo) {
            updateComboView(combo);
        }

        @Override
        public void hideGuide() {
            if (guideMessage != null) {
                guideMessage.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Given to the timer through setFragmentManager so the screens it manages pause and resume
     * through the same counter. A true refreshReward flag also redraws the reward panel.
     */
    private TimerListener timerListener = new TimerListener() {
        @Override
        public void onTimerResume(boolean refreshReward) {
            resumeTimer();

            if (refreshReward) {
                rewardDetailView.refresh();
            }
        }

        @Override
        public void onTimerPause() {
            pauseTimer();
        }
    };

}
