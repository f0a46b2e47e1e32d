/*
 * Shows a centered dialog that cannot be cancelled, with an app icon and label taken from
 * MaterialOpenData and a coin amount built from an HTML string resource. The close button calls
 * onClose and then dismisses the dialog. The action text reports touches through
 * OnStatTouchListener, and on success mCouponStatCallback passes this dialog and the coin value it
 * receives to onAction; that path does not dismiss the dialog itself. The CompositeSubscription
 * shared with the touch listener is cleared on the first dismiss.
 */
package com.daltedex.smartdialer.gamecenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.base.tplog.TLog;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.smartdialer.utils.GlideRoundTransform;
import com.daltedex.smartdialer.gamecenter.model.MaterialOpenData;
import com.game.matrix_crazygame.R;

import rx.subscriptions.CompositeSubscription;

public class NagaRewardTipDialog extends Dialog {
    /**
     * This field refers to this instance so the anonymous callback below can pass the dialog to
     * onAction, because inside that callback this refers to the callback itself.
     */
    private Dialog dialog;

    private OnActionListener onActionListener;

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public NagaRewardTipDialog(@NonNull Context context, int coin, MaterialOpenData materialOpenData, OnActionListener onActionListener) {
        super(context, R.style.dialog_scale);
        this.onActionListener = onActionListener;
        this.dialog = this;
        // The content view is built in the constructor, before onCreate runs and changes the
        // window attributes.
        initView(context, coin, materialOpenData);
    }

    private void initView(@NonNull Context context, int coin, MaterialOpenData materialOpenData) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_naga_reward_tip_dialog, null);
        setContentView(view);
        // With both flags off, neither an outside touch nor the back key closes the dialog, so the
        // close button is the only way out from the user's side.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ImageView ivAppIcon = view.findViewById(R.id.ivAppIcon);
        TextView tvAppName = view.findViewById(R.id.tvAppName);
        // When materialOpenData is null, the icon and name keep whatever the layout defines.
        if (materialOpenData != null) {
            TLog.i("TaskNaGaRewardView", "set icon");
            Glide.with(getContext()).load(materialOpenData.icon)
                    .transform(new GlideRoundTransform(getContext(), 14))
                    .error(R.drawable.puzzle_ic_zhuitou_dialog_ad_placeholder)
                    .into(ivAppIcon);
            tvAppName.setText(materialOpenData.appPkgLabel);
        }
        TextView tvNum = view.findViewById(R.id.tvNum);
        // The coin value is formatted into the string resource first, and the result is then
        // parsed as HTML so any markup in the resource styles the text.
        tvNum.setText(Html.fromHtml(getContext().getString(R.string.naga_reward_tip, coin)));
        view.findViewById(R.id.close).setOnClickListener(v -> {
            if (onActionListener != null) {
                onActionListener.onClose();
            }
            dismiss();
        });
        TextView tvAction = view.findViewById(R.id.tvAction);
        // The touch listener gets the shared subscription and the callback; its success result
        // arrives in mCouponStatCallback.onSuc.
        tvAction.setOnTouchListener(OnStatTouchListener.newInstance(111, getContext(), mCouponStatCallback, mCompositeSubscription));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Without a window there is nothing to size or position, so layout and dimming are
        // skipped.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setDimAmount(0.67f);
    }

    public interface OnActionListener {

        void onAction(Dialog dialog, int coin);

        void onClose();

    }

    @Override
    public void dismiss() {
        try {
            // The subscription is set to null after it is cleared, so a second dismiss skips this
            // step.
            if (mCompositeSubscription != null) {
                mCompositeSubscription.clear();
                mCompositeSubscription = null;
            }
            // super.dismiss can throw IllegalArgumentException when the window is no longer
            // attached to its window manager; that exception is caught and ignored.
            super.dismiss();
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * The coin passed to onAction is the one onSuc receives, not the coin given to the
     * constructor.
     */
    private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View view, int coin) {
            if (onActionListener != null) {
                onActionListener.onAction(dialog, coin);
            }
        }
    };
}
