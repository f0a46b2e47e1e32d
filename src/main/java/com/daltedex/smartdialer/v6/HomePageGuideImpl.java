/*
 * Runs a four-step new-user guide. Each step's layout is inflated as an overlay on the given
 * RelativeLayout, and completed steps are stored as PrefEssentialUtil flags. doGuide shows the
 * first step whose flag is unset. Step 1 asks for a strong login, which leads to step 2. Step 2
 * leads to step 3, which opens WithdrawActivity and arms mIsGoWithdraw so the next onResume can
 * show step 4, a game promotion built from GameBodyManager data. Every show, click and skip is
 * reported to StatRecorder under "path_introduction". Clicks and skips also report the time since
 * that step was shown.
 */
package com.daltedex.smartdialer.v6;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.util.Util;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.smartdialer.download.GameCellUtil;
import com.daltedex.smartdialer.gamecenter.fragment.SDCardPermissionDialogFragment;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.model.GameBodyInfo;
import com.daltedex.smartdialer.gamecenter.model.GameGuide;
import com.daltedex.smartdialer.gamecenter.presenter.GameBodyManager;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.idiomhero.bus.LiveDataBus;
import com.game.idiomhero.util.LottieUtil;
import com.game.idiomhero.util.MoneyFormatter;
import com.game.matrix_crazygame.R;

import java.util.HashMap;
import java.util.Map;

public class HomePageGuideImpl {

    private static final String TAG = "guide";

    /**
     * Every overlay is added with -1, -1, which is MATCH_PARENT in both dimensions, so it covers
     * the whole root.
     */
    RelativeLayout mRootView;
    private Activity mActivity;

    /**
     * Each step's overlay is kept so its button and skip handlers can remove it from the root.
     */
    private View mGuideView1;
    private View mGuideView2;
    private View mGuideView3;
    private View mGuideView4;

    /**
     * 是否正在进入提现页
     */
    private boolean mIsGoWithdraw;

    /**
     * Indexed by step number (1 to 4 are used). recordShow writes the show time, and recordClick
     * and recordSkip subtract it to report "cost".
     */
    private long[] mStartTimes = new long[6];

    private static final String KEY_HAS_SHOW_GUIDE_STEP_2 = "key_home_page_has_show_guide_step_2";

    private static final String KEY_HAS_SHOW_GUIDE_STEP_3 = "key_home_page_has_show_guide_step_3";

    private static final String KEY_HAS_SHOW_GUIDE_STEP_4 = "key_home_page_has_show_guide_step_4";

    /**
     * Never reset, so one instance retries step 4 at most 10 times, 500 ms apart, giving up after
     * about 5 seconds.
     */
    private int mRetryStep4Count = 0;

    private static final long LOOP_TIME = 500;

    private static final int MAX_RETRY_STEP4_COUNT = 10;

    public HomePageGuideImpl(Activity activity, RelativeLayout rootView) {
        this.mActivity = activity;
        mRootView = rootView;
    }

    /**
     * transferOldData runs first so flags kept in the older PrefUtil store count here. Only the
     * first unfinished step is shown, and nothing is shown once all four flags are set.
     */
    public void doGuide() {
        transferOldData();

        if (!PrefEssentialUtil.getKeyBoolean(KEY_HAS_SHOW_GUIDE_STEP_1, false)) {
            doGuideStep1();
        } else if (!PrefEssentialUtil.getKeyBoolean(KEY_HAS_SHOW_GUIDE_STEP_2, false)) {
            doGuideStep2();
        } else if (!PrefEssentialUtil.getKeyBoolean(KEY_HAS_SHOW_GUIDE_STEP_3, false)) {
            doGuideStep3();
        } else if (!PrefEssentialUtil.getKeyBoolean(KEY_HAS_SHOW_GUIDE_STEP_4, false)) {
            doGuideStep4();
        }
    }

    /**
     * Only acts after doGuideStep3's delayed flag is set. The flag is cleared at once, so step 4
     * is tried on a single resume.
     */
    public void onResume() {
        if (mIsGoWithdraw) {
            mIsGoWithdraw = false;
            if (!PrefEssentialUtil.getKeyBoolean(KEY_HAS_SHOW_GUIDE_STEP_4, false)) {
                doGuideStep4();
            }
        }
    }

    public void onDestroy() {
        AccountUtil.unregisterListener(mAccountListener);
    }

    private IAccountListener mAccountListener;

    /**
     * The null check creates and registers one listener, even if the login button is pressed
     * several times.
     */
    private void initAccountListener() {
        if (mAccountListener == null) {
            mAccountListener = new IAccountListener() {
                @Override
                public void onLoginSuccess(@NonNull String loginEnterType) {
                    // Ignores logins not started with "login_strong", which is the tag step 1
                    // passes to AccountUtil.login.
                    if (!TextUtils.equals(loginEnterType, "login_strong")) {
                        return;
                    }
                    ToastUtil.showMessageInCenter(getContext(), "登录成功，获得新人红包");
                    // Closes step 1, shows step 2, then marks step 1 done.
                    mRootView.removeView(mGuideView1);
                    doGuideStep2();
                    PrefEssentialUtil.setKey(KEY_HAS_SHOW_GUIDE_STEP_1, true);
                }
            };
            AccountUtil.registerListener(mAccountListener);
        }
    }

    public static final String KEY_HAS_SHOW_GUIDE_STEP_1 = "key_home_page_has_show_guide_step_1";

    private void doGuideStep1() {
        mGuideView1 = LayoutInflater.from(getContext()).inflate(R.layout.home_guide_step_1, null);

        LottieUtil.loadAnimation(mGuideView1.findViewById(R.id.gesture),
                "lottie_animations/gesture_click", true);

        ImageView midIv = mGuideView1.findViewById(R.id.mid_iv);
        // Scales the middle image from 0 to full size around its centre over 1000 ms.
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        midIv.startAnimation(animation);

        mGuideView1.findViewById(com.daltedex.business.R.id.button).setOnClickListener(v -> {
            // An already logged-in user gets no login. The overlay closes and doSkip(1) marks
            // every step done.
            if (AccountUtil.isLogged()) {
                mRootView.removeView(mGuideView1);
                doSkip(1);
                return;
            }

            StatRecorder.recordEvent("path_login", "login_strong_click");

            recordClick(1);
            // The listener is in place before login starts, so its success callback continues to
            // step 2.
            initAccountListener();
            // 触发帐号登录
            AccountUtil.login(getContext(), "login_strong");
        });
        mGuideView1.findViewById(R.id.skip).setOnClickListener(v -> {
            recordSkip(1);
            mRootView.removeView(mGuideView1);
            doSkip(1);
        });

        // An empty listener makes the overlay clickable, so taps are consumed instead of reaching
        // views underneath.
        mGuideView1.setOnClickListener(v -> {
        });

        // This check runs after the listeners are set up. With no root, nothing is added and no
        // show is recorded.
        if (mRootView == null){
            return;
        }

        mRootView.addView(mGuideView1, -1, -1);

        recordShow(1);

        if (!PrefEssentialUtil.getKeyBoolean("key_new_user_redpacket_record_done", false)) {
            PrefEssentialUtil.setKey("key_new_user_redpacket_record_done", true);
        }

        StatRecorder.recordEvent("path_login", "login_strong_show");
    }

    /**
     * Skipping marks steps 2 to 4 done and posts true on "msg_guide_2_skip". The button goes on to
     * step 3 and marks only step 2 done.
     */
    private void doGuideStep2() {
        mGuideView2 = LayoutInflater.from(getContext()).inflate(R.layout.home_guide_step_2, null);
        mRootView.addView(mGuideView2, -1, -1);
        ((ImageView) mGuideView2.findViewById(com.daltedex.business.R.id.button)).setImageResource(R.drawable.guide_step_2_cash_3);

        LottieUtil.loadAnimation(mGuideView2.findViewById(R.id.gesture),
                "lottie_animations/gesture_click", true);

        mGuideView2.findViewById(R.id.skip).setOnClickListener(v -> {
            recordSkip(2);
            mRootView.removeView(mGuideView2);
            doSkip(2);
            LiveDataBus.get().with("msg_guide_2_skip", Boolean.class).post(true);
        });
        mGuideView2.findViewById(com.daltedex.business.R.id.button).setOnClickListener(v -> {
            recordClick(2);
            mRootView.removeView(mGuideView2);
            doGuideStep3();
            PrefEssentialUtil.setKey(KEY_HAS_SHOW_GUIDE_STEP_2, true);
        });

        mGuideView2.setOnClickListener(v -> {
        });

        recordShow(2);
    }

    /**
     * Step 3's flag is not set here. It is set only by the button in doGuideStepWithdraw or by a
     * skip, so until then doGuide opens step 3 again.
     */
    private void doGuideStep3() {
        WithdrawActivity.start(getContext(), true);

        recordShow(3);

        // The flag is set 50 ms later, so an onResume within that window does not see it. The
        // first onResume after that tries step 4.
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mIsGoWithdraw = true;
            }
        }, 50);
    }

    /**
     * Step-3 overlay. Skip finishes the host activity and marks steps 3 and 4 done. The button
     * marks step 3 done and, 100 ms later, clicks withdraw_btn inside the root if that view exists
     * and WithdrawActivity.autoPerformWithdraw is true.
     */
    public void doGuideStepWithdraw() {
        mGuideView3 = LayoutInflater.from(getContext()).inflate(R.layout.home_guide_step_3, null);
        mRootView.addView(mGuideView3, -1, -1);

        LottieUtil.loadAnimation(mGuideView3.findViewById(R.id.gesture),
                "lottie_animations/gesture_click", true);

        mGuideView3.findViewById(R.id.skip).setOnClickListener(v -> {
            recordSkip(3);
            mRootView.removeView(mGuideView3);
            mActivity.finish();
            doSkip(3);
        });
        mGuideView3.findViewById(com.daltedex.business.R.id.button).setOnClickListener(v -> {
            recordClick(3);
            mRootView.removeView(mGuideView3);
            PrefEssentialUtil.setKey(KEY_HAS_SHOW_GUIDE_STEP_3, true);
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = mRootView.findViewById(R.id.withdraw_btn);
                    if (view != null && WithdrawActivity.autoPerformWithdraw) {
                        view.performClick();
                    }
                }
            }, 100);
        });

        mGuideView3.setOnClickListener(v -> {
        });
    }

    private void doGuideStep4() {
        Log.i(TAG, "doGuideStep4 enter");

        // With ads closed, step 4 is dropped without a retry and its flag stays unset.
        if (!AdGateUtil.isAdOpen()) {
            Log.i(TAG, "doGuideStep4 ad closed");
            return;
        }
        GameBodyInfo info = GameBodyManager.getInstance().getGameBodyInfo();
        // Missing info, an empty game list or no guide counts as data not ready yet.
        if (info == null || info.gameList == null || info.gameList.size() == 0 || info.gameGuide == null) {
            Log.i(TAG, "doGuideStep4 gameBodyInfo is null or list is empty");

            // 数据未就绪时延迟重试
            if (mRetryStep4Count < MAX_RETRY_STEP4_COUNT) {
                mRetryStep4Count++;

                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Exceptions from the retried attempt are swallowed, so a failed retry
                            // ends the chain quietly.
                            doGuideStep4();
                        } catch (Exception e) {
                        }
                    }
                }, LOOP_TIME);
            }

            return;
        }
        GameGuide guide = info.gameGuide;
        String launchMode = guide.launchMode;
        GameBodyCell gameData = null;
        // The loop does not break, so if several cells share the guide's launchMode, the last one
        // in the list is used.
        for (GameBodyCell cell : info.gameList) {
            if (TextUtils.equals(cell.launchMode, launchMode)) {
                gameData = cell;
            }
        }
        // With no matching cell the step is not shown and its flag stays unset, so a later doGuide
        // or resume can try again.
        if (gameData == null) {
            Log.i(TAG, "doGuideStep4 not found cell");
            return;
        }

        String imgUrl = guide.guideImg;
        mGuideView4 = LayoutInflater.from(getContext()).inflate(R.layout.home_guide_step_4, null);
        mRootView.addView(mGuideView4, -1, -1);

        LottieUtil.loadAnimation(mGuideView4.findViewById(R.id.gesture),
                "lottie_animations/gesture_click", true);

        updateViewStatus(gameData, mGuideView4.findViewById(R.id.reward_container));

        ((TextView) mGuideView4.findViewById(R.id.hint_tv)).setText(gameData.hint);

        ImageView imageView = mGuideView4.findViewById(com.daltedex.business.R.id.button);
        // The guide image is loaded from guide.guideImg without Glide's default transform or
        // animation.
        Glide.with(getContext()).load(imgUrl).dontTransform().dontAnimate().into(imageView);

        mGuideView4.findViewById(R.id.skip).setOnClickListener(v -> {
            recordSkip(4, launchMode);
            mRootView.removeView(mGuideView4);
            doSkip(4);
            LiveDataBus.get().with("msg_guide_2_skip", Boolean.class).post(true);
        });

        // gameData is reassigned in the loop, so the lambda needs this effectively final copy.
        GameBodyCell finalGameData = gameData;
        imageView.setOnClickListener(v -> {
            recordClick(4, launchMode);
            mRootView.removeView(mGuideView4);
            clickGame(finalGameData);
            PrefEssentialUtil.setKey(KEY_HAS_SHOW_GUIDE_STEP_4, true);

            // Choosing the game completes the whole guide, not only step 4.
            PrefEssentialUtil.setKey("key_has_guide_finished", true);
        });

        mGuideView4.setOnClickListener(v -> {
        });

        recordShow(4, launchMode);
    }

    /**
     * Preinstalled games skip the permission check. Others need both SD card permissions or the
     * permission dialog.
     */
    private void clickGame(GameBodyCell gameData) {
        if (getContext() == null) {
            return;
        }

        if (gameData.isPreinstalled) {
            startGame(gameData);
            return;
        }

        // sd card 权限
        if (hasSDCardPermission()) {
            startGame(gameData);
        } else {
            SDCardPermissionDialogFragment dialogFragment = SDCardPermissionDialogFragment.newInstance(
                    new SDCardPermissionDialogFragment.ISDCardPermissionDialogListener() {
                        @Override
                        public void onPermissionGranted() {
                            // After the dialog reports a grant, the same game is started.
                            startGame(gameData);
                        }
                    });
            // The dialog is only shown when the host is a FragmentActivity; otherwise the game is
            // not started. commitAllowingStateLoss avoids the exception a normal commit throws
            // after state is saved.
            if (mActivity instanceof FragmentActivity) {
                try {
                    ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                            .add(dialogFragment, "SDCardPermissionDialogFragment").commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startGame(GameBodyCell gameData) {
        // A finished or destroyed host activity silently drops the launch.
        if (Util.activityIsAlive(mActivity)) {
            GameCellUtil.onGameCellClicked(mActivity, gameData);
        }
    }

    private boolean hasSDCardPermission() {
        // Both entries 0 and 1 of the permission array must be granted.
        return PermissionUtil.isPermissionGranted(SDCardPermissionDialogFragment.sdCardPermission[0]) &&
                PermissionUtil.isPermissionGranted(SDCardPermissionDialogFragment.sdCardPermission[1]);
    }

    private void updateViewStatus(GameBodyCell gameData, View v) {
        ImageView iv = v.findViewById(R.id.reward_iv);
        TextView tv = v.findViewById(R.id.reward_tv);
        // A positive showCash shows a red-packet icon with nexCoins formatted as money plus "元".
        // Otherwise a coin icon shows the raw count plus "金币".
        if (gameData.showCash > 0) {
            iv.setImageResource(R.drawable.home_body_item_reward_redpacket_ic);
            tv.setText(String.format("%s元", MoneyFormatter.format(gameData.nexCoins)));
        } else {
            iv.setImageResource(R.drawable.home_body_item_reward_coin_ic);
            tv.setText(String.format("%s金币", gameData.nexCoins));
        }
    }

    private Context getContext() {
        return mActivity;
    }

    /**
     * Marks the given step and every later one as done, plus the overall finished flag. For
     * example, doSkip(2) sets steps 4, 3 and 2 but not 1.
     */
    private void doSkip(int step) {
        if (step <= 4) {
            PrefEssentialUtil.setKey(KEY_HAS_SHOW_GUIDE_STEP_4, true);
        }
        if (step <= 3) {
            PrefEssentialUtil.setKey(KEY_HAS_SHOW_GUIDE_STEP_3, true);
        }
        if (step <= 2) {
            PrefEssentialUtil.setKey(KEY_HAS_SHOW_GUIDE_STEP_2, true);
        }
        if (step <= 1) {
            PrefEssentialUtil.setKey(KEY_HAS_SHOW_GUIDE_STEP_1, true);
        }

        PrefEssentialUtil.setKey("key_has_guide_finished", true);
    }

    private void recordShow(int step) {
        recordShow(step, "");
    }

    private void recordShow(int step, String product) {
        // An index of 6 or more would throw ArrayIndexOutOfBoundsException.
        mStartTimes[step] = System.currentTimeMillis();

        Map<String, Object> percentMap = new HashMap<>();
        percentMap.put("event", "show");
        // With no product the step is sent as "4". With a product it becomes "4_<launchMode>",
        // which only step 4 uses.
        if (TextUtils.isEmpty(product)) {
            percentMap.put("step", String.valueOf(step));
        } else {
            percentMap.put("step", String.format("%s_%s", step, product));
        }
        StatRecorder.record("path_introduction", percentMap);
    }

    private void recordClick(int step) {
        recordClick(step, "");
    }

    private void recordClick(int step, String product) {
        Map<String, Object> percentMap = new HashMap<>();
        percentMap.put("event", "click_next");
        if (TextUtils.isEmpty(product)) {
            percentMap.put("step", String.valueOf(step));
        } else {
            percentMap.put("step", String.format("%s_%s", step, product));
        }
        // If this step was never shown in this instance, its slot is still 0, so cost equals the
        // current epoch milliseconds.
        percentMap.put("cost", System.currentTimeMillis() - mStartTimes[step]);
        StatRecorder.record("path_introduction", percentMap);
    }

    private void recordSkip(int step) {
        recordSkip(step, "");
    }

    private void recordSkip(int step, String product) {
        Map<String, Object> percentMap = new HashMap<>();
        percentMap.put("event", "click_skip");
        if (TextUtils.isEmpty(product)) {
            percentMap.put("step", String.valueOf(step));
        } else {
            percentMap.put("step", String.format("%s_%s", step, product));
        }
        percentMap.put("cost", System.currentTimeMillis() - mStartTimes[step]);
        StatRecorder.record("path_introduction", percentMap);
    }

    /**
     * Copies only true flags from PrefUtil into PrefEssentialUtil. It never clears a flag, so
     * running it on every doGuide repeats the same copy.
     */
    private void transferOldData() {
        if (PrefUtil.getKeyBoolean(KEY_HAS_SHOW_GUIDE_STEP_1, false)) {
            PrefEssentialUtil.setKey(KEY_HAS_SHOW_GUIDE_STEP_1, true);
        }

        if (PrefUtil.getKeyBoolean(KEY_HAS_SHOW_GUIDE_STEP_2, false)) {
            PrefEssentialUtil.setKey(KEY_HAS_SHOW_GUIDE_STEP_2, true);
        }
        if (PrefUtil.getKeyBoolean(KEY_HAS_SHOW_GUIDE_STEP_3, false)) {
            PrefEssentialUtil.setKey(KEY_HAS_SHOW_GUIDE_STEP_3, true);
        }
        if (PrefUtil.getKeyBoolean(KEY_HAS_SHOW_GUIDE_STEP_4, false)) {
            PrefEssentialUtil.setKey(KEY_HAS_SHOW_GUIDE_STEP_4, true);
        }
    }

    /**
     * 获取新手指引状态
     *
     * @return 返回已完成的步数
     */
    public static int getNewUserGuideStep() {
        // Checks from step 4 down and returns the highest step whose flag is set. A skip at step 1
        // sets step 4's flag too, so it reports 4.
        if (PrefEssentialUtil.getKeyBoolean(KEY_HAS_SHOW_GUIDE_STEP_4, false)) {
            return 4;
        }
        if (PrefEssentialUtil.getKeyBoolean(KEY_HAS_SHOW_GUIDE_STEP_3, false)) {
            return 3;
        }
        if (PrefEssentialUtil.getKeyBoolean(KEY_HAS_SHOW_GUIDE_STEP_2, false)) {
            return 2;
        }
        if (PrefEssentialUtil.getKeyBoolean(KEY_HAS_SHOW_GUIDE_STEP_1, false)) {
            return 1;
        }

        return 0;
    }
}
