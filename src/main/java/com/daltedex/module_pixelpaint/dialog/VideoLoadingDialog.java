/*
 * Shows a small centered loading dialog on a transparent background that plays a Lottie animation
 * chosen by a type code given at construction. onCreate inflates the layout and finds the
 * animation view, and showLoading first runs the parent's logic, then maps the stored type to an
 * animation name and starts it.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.lottie.LottieAnimUtils;

public class VideoLoadingDialog extends AbsLoadingDialog {

    /**
     * Type codes 0 to 6; playAnim maps each to an animation asset name, and any other value falls
     * back to the piece animation.
     */
    public static final int AD_PIECE_LOADING = 0;//求碎片
    public static final int AD_GIFT_LOADING = 1;//领取福利拼图
    public static final int AD_MAGIC_PIECE_LOADING = 2;//神秘任务领取拼图
    public static final int AD_PROP_LOADING = 3;//领取道具
    public static final int AD_COIN_LOADING = 4;//金币
    public static final int AD_CASH_LOADING = 5;//提现金
    public static final int AD_COUPON_LOADING = 6;//提现券
    @LoadingParam
    private int mType;

    private LottieAnimationView mLoadingView;

    public VideoLoadingDialog(@NonNull Context context, @LoadingParam int type) {
        super(context);
        this.mType = type;
    }

    /**
     * Marks parameters and fields meant to hold one of the codes above; as declared it has no
     * members.
     */
    public @interface LoadingParam {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_dialog_video);
        // The params are read, edited and written back with setAttributes so the window wraps its
        // content and sits centered instead of taking the default dialog size.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        mLoadingView = findViewById(R.id.lottie_view);
    }

    /**
     * For example type 4 plays ad_coin_loading, while 9 or -1 reaches the default and plays
     * ad_piece_loading.
     */
    private void playAnim(int type) {
        String animName;
        switch (type) {
            case AD_PIECE_LOADING:
                animName = "ad_piece_loading";
                break;
            case AD_GIFT_LOADING:
                animName = "ad_gift_loading";
                break;
            case AD_MAGIC_PIECE_LOADING:
                animName = "ad_magic_piece_loading";
                break;
            case AD_PROP_LOADING:
                animName = "ad_prop_loading";
                break;
            case AD_COIN_LOADING:
                animName = "ad_coin_loading";
                break;

            case AD_CASH_LOADING:
                animName = "ad_cash_loading";
                break;

            case AD_COUPON_LOADING:
                animName = "ad_coupon_loading";
                break;

            default:
                animName = "ad_piece_loading";
                break;
        }
        // Skips the animation while the view is still unset, which holds until onCreate has run.
        if (mLoadingView != null) LottieAnimUtils.startLottieAnim(mLoadingView, animName, true);
    }

    @Override
    public void showLoading() {
        // The parent call comes first, so the animation starts only after the parent's show logic.
        super.showLoading();
        playAnim(mType);
    }
}
