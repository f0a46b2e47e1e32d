/*
 * Shows the glory-road entrance card: a cups-progress hint, a rank label, a red dot for claimable
 * chips, and a reward image that shakes on a loop. bindData fills these views from a ChipInfo,
 * stores the cup counts in preferences and starts the shake, so initView must have run first to
 * find the views. The shake repeats through a handler message posted 1300 ms after each 800 ms
 * animation ends, and onDestroyView stops it. A click on any of the four wired areas opens
 * HonorJourneyActivity and records which area was tapped.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.smartdialer.model.net.ChipInfo;
import com.game.honor.HonorJourneyActivity;
import com.game.matrix_crazygame.R;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.subscriptions.CompositeSubscription;

public class HonorEntranceFragment extends Fragment implements View.OnClickListener {

    /**
     * Preference keys holding the current and total cup counts, written by bindData.
     */
    public static final String KEY_CUPS_COUNT = "key_cups_count";
    public static final String KEY_CUPS_TOTAL_COUNT = "key_cups_total_count";
    /**
     * Largest shake angle in degrees either way; verifyRotation clamps every swinging keyframe to
     * the range -30 to 30.
     */
    public static final int MAX_SHAKE_ROTATION = 30;
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private View mRankBottomContainer;
    private TextView mRankTv;
    private View mRankInnerContainer;
    private TextView mCupsHintTv;
    private ImageView mRewardImage;
    private View mRedDot;
    /**
     * The single shake animator, built lazily by execShakeReward and reused for each repeat;
     * releaseAnimation cancels it and sets it to null.
     */
    private ObjectAnimator mAnimator;
    /**
     * Whether chips were claimable in the last bindData; reported as fragment_status in the click
     * stats.
     */
    private boolean mChipCanClick;
    /**
     * Created with the fragment; onDestroyView clears it and sets it to null.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    static {
        // Runs once at class load, so onClickJoinPoint is set before any onClick call.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("HonorEntranceFragment.java", HonorEntranceFragment.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.fragment.HonorEntranceFragment",
                        "android.view.View", "v", "", "void"), 178);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_gamecenter_honor_entrance, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mCupsHintTv = view.findViewById(R.id.cups_tips);
        mCupsHintTv.setOnClickListener(this);
        mRewardImage = view.findViewById(R.id.reward_image);

        View rank = view.findViewById(R.id.rank_container);
        rank.setOnClickListener(this);
        mRankTv = view.findViewById(R.id.rank_tv);
        mRankInnerContainer = view.findViewById(R.id.rank_inner_container);
        mRankBottomContainer = view.findViewById(R.id.rank_bottom_container);

        mRedDot = view.findViewById(R.id.red_dot);

        // The middle area and the reward layout also open the journey screen when clicked.
        view.findViewById(R.id.mid_area).setOnClickListener(this);
        view.findViewById(R.id.reward_layout).setOnClickListener(this);

    }

    public void bindData(ChipInfo chipInfo) {
        // A fixed prize uses its title with 碎片 removed; otherwise the literal 随机 is used.
        String type = chipInfo.isStablePrize ? chipInfo.prizeInfo.title.replace("碎片", "") : "随机";
        // The count shown is totlaCups minus curCups; for example, 10 and 7 give 3.
        mCupsHintTv.setText(String.format("还差%s个奖杯得%s碎片", chipInfo.totlaCups - chipInfo.curCups, type));

        PrefUtil.setKey("key_has_debris_to_get", chipInfo.canGetChips);
        PrefUtil.setKey(KEY_CUPS_COUNT, chipInfo.curCups);
        PrefUtil.setKey(KEY_CUPS_TOTAL_COUNT, chipInfo.totlaCups);
        // Called on every bind; when the animator already exists, it restarts the same shake.
        execShakeReward();
        if (chipInfo.canGetChips) {
            mChipCanClick = true;
            mRedDot.setVisibility(View.VISIBLE);
        } else {
            mChipCanClick = false;
            mRedDot.setVisibility(View.GONE);
        }

        mRankInnerContainer.setVisibility(View.VISIBLE);
        // Rank 0 or below shows the unranked text at 19sp. Ranks 1 to 99999 show the number at
        // 25sp (for example, 123), and 100000 and above show 10w+ at 25sp.
        if (chipInfo.rank <= 0) {
            mRankTv.setText("未上榜");
            mRankTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        } else {
            StringBuilder rank = new StringBuilder();
            if (chipInfo.rank < 100000) {
                rank.append(chipInfo.rank);
            } else {
                rank.append("10w+");
            }
            mRankTv.setText(rank);
            mRankTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        }
    }

    /**
     * Clamps to the range -30 to 30; for example, 40 becomes 30 and -45 becomes -30.
     */
    private int verifyRotation(int rotation) {
        if (rotation < -MAX_SHAKE_ROTATION) {
            rotation = -MAX_SHAKE_ROTATION;
        }
        if (rotation > MAX_SHAKE_ROTATION) {
            rotation = MAX_SHAKE_ROTATION;
        }
        return rotation;
    }

    /**
     * Starts and ends at the view's current angle, cast to int, and swings to minus, plus, minus,
     * plus rotation at 20% steps, each clamped. For example, a view at 10 degrees with rotation 30
     * gives keyframes 10, -20, 30, -20, 30, 10.
     */
    public ObjectAnimator shakeKeyframe(View target, int rotation, int duration) {
        int startRotatingDegree = (int) target.getRotation();
        Keyframe kf0 = Keyframe.ofFloat(0f, startRotatingDegree);
        Keyframe kf1 = Keyframe.ofFloat(0.2f, verifyRotation(startRotatingDegree - rotation));
        Keyframe kf2 = Keyframe.ofFloat(0.4f, verifyRotation(startRotatingDegree + rotation));
        Keyframe kf3 = Keyframe.ofFloat(0.6f, verifyRotation(startRotatingDegree - rotation));
        Keyframe kf4 = Keyframe.ofFloat(0.8f, verifyRotation(startRotatingDegree + rotation));
        Keyframe kf5 = Keyframe.ofFloat(1f, startRotatingDegree);
        PropertyValuesHolder pvhShakeoffset = PropertyValuesHolder.ofKeyframe(View.ROTATION, kf0, kf1, kf2, kf3, kf4, kf5);
        return ObjectAnimator.ofPropertyValuesHolder(target, pvhShakeoffset).setDuration(duration);
    }

    /**
     * Cancel runs before the handler is cleared because cancelling a running animation fires
     * onAnimationEnd, which posts another delayed message; removing messages afterwards drops it,
     * so the loop really stops.
     */
    private void releaseAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            execShakeReward();
        }
    };

    public void execShakeReward() {
        // The listener is attached only when the animator is first built, so repeated shakes do
        // not stack listeners.
        if (mAnimator == null) {
            mAnimator = shakeKeyframe(mRewardImage, MAX_SHAKE_ROTATION, 800);
            mAnimator.addListener(new AnimationUtil.SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Schedules the next shake 1300 ms after this one ends, giving an 800 + 1300 =
                    // 2100 ms cycle.
                    mHandler.sendEmptyMessageDelayed(0, 1300);
                }
            });
        }
        mAnimator.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
        // Stops the shake loop, so no pending handler message restarts the animation on the
        // destroyed view.
        releaseAnimation();
    }

    static final void onClickBody(HonorEntranceFragment fragment, View view, JoinPoint joinPoint) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The label stays empty for any other view id, yet the activity still opens and the stat
        // is still recorded.
        String click = "";
        switch (view.getId()) {
            case R.id.rank_container:
                click = "rank";
                break;
            case R.id.mid_area:
                click = "glory_road";
                break;
            case R.id.reward_layout:
                click = "prize_icon";
                break;
            case R.id.cups_tips:
                click = "progress_rate";
                break;
        }

        // Every click, whatever the area, opens the same journey screen with the source
        // game_center.
        HonorJourneyActivity.start(fragment.getContext(), "game_center");

        Map<String, Object> map = new HashMap<>();
        map.put("event", "glory_road_area_click");
        map.put("glory_road_area_click", click);
        // The status comes from the last bindData; before any bind it reports not_obtained.
        map.put("fragment_status", fragment.mChipCanClick ? "available" : "not_obtained");
        StatRecorder.record("path_game_center", map);
    }

    @Override
    public void onClick(View view) {
        // Runs the click body through the tracking aspect
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        ClickAspect aspect = ClickAspect.aspectOf();
        // The order must match the closure's run, which reads the fragment, view and join point
        // from indexes 0, 1 and 2.
        Object[] state = {this, view, joinPoint};
        aspect.aroundClick(new HonorEntranceFragment$OnClickClosure(state).linkClosureAndJoinPoint(69648));
    }
}
