/*
 * Shows a non-cancelable dialog that offers a prop in exchange for watching either a popup ad
 * (left button) or a reward ad (right button). The left ad's presenter is built here in onCreate.
 * The right ad's presenter comes from AdDialogFragment and is only configured in
 * onActivityCreated. When either ad closes or is unavailable, the dialog dismisses itself and
 * reports which side finished through OnActionCallback. Clicks are routed through PropsDialog$2,
 * which reads mType, mContext, the presenters and the callback directly.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.benefit.fragment.AdDialogFragment;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.PopupAdPresenter;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.eldedor.android.mediation.api.IMaterial;

import java.util.List;

public class PropsDialog extends AdDialogFragment {
    public static final int TYPE_IDIOM_HINT = 1;
    public static final int TYPE_PUZZLE_GLASS = 8;
    public static final int TYPE_PUZZLE_HINT = 9;

    /**
     * Ad slot passed to the popup (left) presenter.
     */
    private int mFullTu;
    /**
     * Ad slot returned by getTu for the base class's reward flow.
     */
    private int mRewardTu;
    /**
     * One of the TYPE_ constants. It picks the icon, the tip text and the stat path.
     */
    int mType;
    OnActionCallback mOnActionCallback;
    PopupAdPresenter popupAdPresenter;

    /**
     * Left and right report which ad finished. onClose fires only from the close button.
     */
    public interface OnActionCallback {
        void onRightAdClose();

        void onLeftAdClose();

        void onClose();
    }

    /**
     * Values travel in the arguments bundle and are read back in onCreate.
     */
    public static PropsDialog newInstance(int type, int fullTu, int rewardTu) {
        PropsDialog dialog = new PropsDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("fullTu", fullTu);
        bundle.putInt("rewardTu", rewardTu);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so the base class's onCreate already sees mType, mFullTu and
        // mRewardTu, including the value getTu returns.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
            mFullTu = bundle.getInt("fullTu");
            mRewardTu = bundle.getInt("rewardTu");
        }
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do nothing. The dialog closes only through its buttons
        // or an ad outcome.
        setCancelable(false);

        // Built only if no presenter exists yet, using mContext from the base class.
        if (popupAdPresenter == null) {
            popupAdPresenter = new PopupAdPresenter(mContext, mFullTu, new IRewardPopListener() {
                @Override
                public void onReward(List<Object> list) {

                }

                @Override
                public void onAdClose(List<Object> list) {
                    // Closing the popup ad and the ad being disabled both dismiss the dialog and
                    // report onLeftAdClose, so the caller handles both the same way.
                    dismissAllowingStateLoss();
                    if (mOnActionCallback != null) {
                        mOnActionCallback.onLeftAdClose();
                    }
                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onFetchAdSuccess(IMaterial iMaterial) {

                }

                @Override
                public void onAdDisable() {
                    dismissAllowingStateLoss();
                    if (mOnActionCallback != null) {
                        mOnActionCallback.onLeftAdClose();
                    }
                }

                @Override
                public void onFetchAdFailed() {

                }

                @Override
                public void onAdShow() {

                }
            });
            popupAdPresenter.setLoadingDialog(new VideoLoadingDialog(mContext, VideoLoadingDialog.AD_PROP_LOADING));
        }

        // For example, type 8 logs prop_dialog_show under path_puzzle with the pair ("type", 8).
        StatRec.record(mType == PropsDialog.TYPE_IDIOM_HINT ? "path_idiomhero_game" : "path_puzzle", "prop_dialog_show", new Pair<>("type", mType));
    }

    @Override
    protected int getTu() {
        return mRewardTu;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        // Without a dialog or window, the layout and the reward presenter setup below are both
        // skipped.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        window.setGravity(Gravity.CENTER);
        // Full width, content height, centred, with a 75% dim behind it.
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setDimAmount(0.75f);

        // The reward presenter belongs to the base class. Here it is set to collect the coupon
        // automatically and to show its own loading dialog.
        if (rewardAdPresenter != null) {
            rewardAdPresenter.setAutoGetCoupon(true);
            rewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(mContext, VideoLoadingDialog.AD_PROP_LOADING));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_prop_dialog, container);
        ImageView ivProp = view.findViewById(R.id.iv_prop);
        TextView tvTip = view.findViewById(R.id.tv_tip);
        ImageView tvGetLeft = view.findViewById(R.id.tv_get_left);
        ImageView tvGetRight = view.findViewById(R.id.tv_get_right);


        // An unknown type leaves the icon and the tip as the layout defines them.
        if (mType == TYPE_PUZZLE_HINT) {
            ivProp.setImageResource(R.drawable.ic_prop_hint);
            tvTip.setText(R.string.tip_prp_hint);
        } else if (mType == TYPE_PUZZLE_GLASS) {
            ivProp.setImageResource(R.drawable.ic_prop_glass);
            tvTip.setText(R.string.tip_prop_glass);
        } else if (mType == TYPE_IDIOM_HINT) {
            ivProp.setImageResource(R.drawable.ic_prop_idiom_hint);
            tvTip.setText(R.string.tip_prop_idiom_hint);
        }

        // All three views share one listener that tells them apart by view id.
        tvGetLeft.setOnClickListener(onClickListener);
        tvGetRight.setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_close).setOnClickListener(onClickListener);
        return view;
    }


    /**
     * Set at construction, so the listener exists before onCreateView attaches it.
     */
    private View.OnClickListener onClickListener = new PropsDialog$2(this);


    @Override
    protected void onVideoClosed() {
        super.onVideoClosed();

        // The reward (right) ad finished, so the dialog closes and reports onRightAdClose.
        dismissAllowingStateLoss();

        if (mOnActionCallback != null) {
            mOnActionCallback.onRightAdClose();
        }
    }


    @Override
    protected void onAdDisable() {
        super.onAdDisable();

        dismissAllowingStateLoss();

        if (mOnActionCallback != null) {
            mOnActionCallback.onRightAdClose();
        }
    }


    /**
     * The callback lives only in this field, not in the arguments bundle.
     */
    public void setOnActionCallback(OnActionCallback onActionCallback) {
        mOnActionCallback = onActionCallback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the popup presenter is released here.
        if (popupAdPresenter != null) {
            popupAdPresenter.onDestroy();
        }
    }
}
