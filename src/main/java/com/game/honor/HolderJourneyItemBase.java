/*
 * Binds one step of a journey path list to a row: cup count, a progress bar sized against the
 * row's own height, next-target and done markers, and a prize picture. bindHolder stores the
 * ChipsPathItem in item first, and the progress, prize-loading and prize-state helpers then read
 * that shared field instead of taking it as a parameter. A step whose status is STATUS_RECV_WAIT
 * swaps the static prize for a copy that rocks back and forth, and the animator's end listener
 * restarts the rocking for as long as the bound item is still waiting. Clicks on the container
 * reach the ItemClickListener with the item and position from the last bind.
 */
package com.game.honor;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.ui.holder.HolderBase;
import com.daltedex.permission.R;
import com.daltedex.smartdialer.retrofit.service.ChipsPathItem;
import com.daltedex.smartdialer.utils.DimentionUtil;

public class HolderJourneyItemBase extends HolderBase implements View.OnClickListener {
    /**
     * Receives the step bound to the tapped row and the position passed to the last bindHolder
     * call.
     */
    interface ItemClickListener {
        void onItemClick(ChipsPathItem item, int position);
    }

    protected RelativeLayout container;
    private TextView cupText;
    private TextView curCupsText;
    private View progressBar;
    private View nextView;
    private View doneView;
    private ImageView prizeImage;
    private ImageView prizeAnimationImage;
    /**
     * Last shake animator started by startShakeAnimation, kept so updatePrizeState can stop it
     * when the step leaves the waiting state; null until the first shake has started.
     */
    private Animator rotateAnimator;

    /**
     * Side length given to the animated prize image when its layout asks for wrap_content; it is
     * looked up once, when the class is first loaded.
     */
    private static final int iconSize = DimentionUtil.getDimen(R.dimen.dimen_220);

    protected ChipsPathItem item;
    /**
     * View type from the constructor; loadPrizeImages checks it to decide whether this row loads a
     * prize picture at all.
     */
    protected int viewType;
    protected int position;
    protected ItemClickListener listener;

    /**
     * Views are looked up once here and reused on every bind; taps on the container go to onClick
     * below.
     */
    public HolderJourneyItemBase(View itemView, int type, ItemClickListener listener) {
        super(itemView);
        viewType = type;
        this.listener = listener;
        container = itemView.findViewById(com.yalantis.ucrop.R.id.container);
        container.setOnClickListener(this);
        cupText = itemView.findViewById(com.game.matrix_crazygame.R.id.cup_tv);
        progressBar = itemView.findViewById(com.daltedex.business.R.id.progress_bar);
        nextView = container.findViewById(com.game.matrix_crazygame.R.id.next_iv);
        curCupsText = itemView.findViewById(com.game.matrix_crazygame.R.id.cur_cups_tv);
        doneView = itemView.findViewById(com.game.matrix_crazygame.R.id.done_iv);
        prizeImage = itemView.findViewById(com.game.matrix_crazygame.R.id.prize_img);
        prizeAnimationImage = itemView.findViewById(com.game.matrix_crazygame.R.id.prize_animation_img);
    }

    /**
     * Data must be a ChipsPathItem and position a boxed int, or the casts throw. item is assigned
     * before anything else because updateProgress, loadPrizeImages and updatePrizeState all read
     * that field.
     */
    @Override
    public void bindHolder(Object data, Object position) {
        item = (ChipsPathItem)data;
        this.position = (int)position;
        cupText.setText(String.valueOf(item.cups)); // 杯数文案
        updateProgress(item.progress); // 进度
        nextView.setVisibility(item.isNextTarget ? View.VISIBLE : View.GONE); // 前往标
        // The done marker shows only for STATUS_RECV_DONE; every other status hides it.
        doneView.setVisibility(item.status == ChipsPathItem.STATUS_RECV_DONE ? View.VISIBLE : View.GONE);
        loadPrizeImages();
        updatePrizeState();
    }

    /**
     * Toggles between the static prize and the shaking one. The visibility checks tie setup and
     * teardown to changes of state: the shake starts only when the animated image goes from GONE
     * to VISIBLE, so binding a waiting step twice does not stack a second animator, and teardown
     * runs only when it goes from VISIBLE to GONE.
     */
    private void updatePrizeState() {
        if (item.status == ChipsPathItem.STATUS_RECV_WAIT) {
            prizeImage.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) prizeAnimationImage.getLayoutParams();
            // Only a wrap_content size is replaced, so after the first waiting bind the square
            // iconSize stays in place and later binds skip this step.
            if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = iconSize;
                params.height = iconSize;
                prizeAnimationImage.setLayoutParams(params);
            }
            if (prizeAnimationImage.getVisibility() == View.GONE) {
                prizeAnimationImage.setVisibility(View.VISIBLE);
                startShakeAnimation(prizeAnimationImage, rotateListener);
            }
        } else {
            prizeImage.setVisibility(View.VISIBLE);
            if (prizeAnimationImage.getVisibility() == View.VISIBLE) {
                prizeAnimationImage.setVisibility(View.GONE);
                // The view is hidden before the animator is stopped; cancelling makes the animator
                // report its end, and rotateListener then sees a non-waiting status and clears the
                // view instead of starting another run.
                if (rotateAnimator != null) {
                    rotateAnimator.pause();
                    rotateAnimator.cancel();
                    rotateAnimator.end();
                }
                // Also drops any view Animation attached to the image, which is separate from the
                // property animator stopped above.
                Animation animation = prizeAnimationImage.getAnimation();
                if (animation != null) {
                    animation.cancel();
                }
                prizeAnimationImage.setAnimation(null);
                prizeAnimationImage.clearAnimation();
            }
        }
    }

    /**
     * Both prize views receive the same picture, so the swap in updatePrizeState shows no change
     * of image. A null prizeItem or an empty URL starts no request and leaves whatever the views
     * already show.
     */
    private void loadPrizeImages() {
        // only these view types show a prize image
        if (viewType == 2
                || viewType == 4
                || viewType == 7
                || viewType == 9) {
            String prizeUrl = null;
            if (item.prizeItem != null) {
                prizeUrl = item.prizeItem.chipsImgUrl;
            }
            if (!TextUtils.isEmpty(prizeUrl)) {
                // Each request decodes at 310 by 310 pixels and falls back to the default prize
                // drawable when loading fails; DiskCacheStrategy.ALL keeps both source and resized
                // data on disk, so the second request for the same URL can be served from cache.
                Glide.with(itemView.getContext())
                        .load(prizeUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(com.game.matrix_crazygame.R.drawable.hj_item_default_prize)
                        .override(310, 310)
                        .into(prizeImage);
                Glide.with(itemView.getContext())
                        .load(prizeUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(com.game.matrix_crazygame.R.drawable.hj_item_default_prize)
                        .override(310, 310)
                        .into(prizeAnimationImage);
            }
        }
    }

    /**
     * Shows the current cup count only when item.showCup is set, then sizes the bar once the row
     * has been laid out.
     */
    private void updateProgress(final int progress) {
        if (item.showCup) {
            curCupsText.setText(String.valueOf(item.curCup));
            curCupsText.setVisibility(View.VISIBLE);
        } else {
            curCupsText.setVisibility(View.GONE);
        }

        // Posting defers the work until after the pending layout pass, so the row has normally
        // been measured by the time getHeight() is read.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                // 底部区域
                final int bgH = itemView.getHeight();

                if (progress > 0) {
                    // Progress is a percentage of the row height: a 400 px row at progress 35
                    // gives 400 * 0.35 = 140 px.
                    int barH = (int)(bgH * (progress / 100.0));
                    progressBar.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)progressBar.getLayoutParams();
                    params.height = barH;

                    if (item.showCup) {
                        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams)curCupsText.getLayoutParams();
                        // The cup text sits a dimen_5 gap above the top of the bar and so follows
                        // the bar as progress grows: with a 140 px bar its bottom margin is 140 px
                        // plus that gap.
                        params1.bottomMargin = barH + DimentionUtil.getDimen(R.dimen.dimen_5);
                        curCupsText.setLayoutParams(params1);
                    }
                } else {
                    // Zero or negative progress hides the bar entirely.
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }



    /**
     * Ignores taps that ClickUtils.isFastClick flags, and does nothing when no listener was given.
     */
    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (listener != null) {
            listener.onItemClick(item, position);
        }
    }

    /**
     * Starts one two-second rock of v and stores the animator in rotateAnimator. The work is
     * posted so that v has its size when the pivot is set.
     */
    private void startShakeAnimation(final View v, final Animator.AnimatorListener l) {
        if (v == null) {
            return;
        }
        v.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Eleven keyframes alternate between -25 and 25 degrees every tenth of the
                    // run, that is every 200 ms of the 2000 ms duration, and return to 0 at the
                    // end so each cycle finishes upright.
                    PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe.ofFloat(0f, 0f),
                            Keyframe.ofFloat(0.1f, -25f),
                            Keyframe.ofFloat(0.2f, 25f),
                            Keyframe.ofFloat(0.3f, -25f),
                            Keyframe.ofFloat(0.4f, 25f),
                            Keyframe.ofFloat(0.5f, -25f),
                            Keyframe.ofFloat(0.6f, 25f),
                            Keyframe.ofFloat(0.7f, -25f),
                            Keyframe.ofFloat(0.8f, 25f),
                            Keyframe.ofFloat(0.9f, -25f),
                            Keyframe.ofFloat(1.0f, 0f));
                    Animator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(v, rotation);
                    // Pivot at bottom centre, so the image rocks around its base rather than
                    // turning about its middle.
                    v.setPivotX(v.getWidth() / 2);
                    v.setPivotY(v.getHeight());
                    objectAnimator.addListener(l);
                    objectAnimator.setDuration(2000);
                    objectAnimator.setStartDelay(100);
                    // A linear interpolator keeps each keyframe fraction equal to the same
                    // fraction of elapsed time.
                    objectAnimator.setInterpolator(new LinearInterpolator());
                    objectAnimator.start();
                    rotateAnimator = objectAnimator;
                } catch (Exception ignored) {

                }
            }
        });

    }

    /**
     * Loops the shake: each time a run ends it re-reads item.status, so a holder rebound to a
     * different step follows the new step. While the step is waiting, the next run begins after
     * the posted delay plus the 100 ms start delay.
     */
    private Animator.AnimatorListener rotateListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (item.status == ChipsPathItem.STATUS_RECV_WAIT) {
                startShakeAnimation(prizeAnimationImage, rotateListener);
            } else {
                prizeAnimationImage.clearAnimation();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
}
