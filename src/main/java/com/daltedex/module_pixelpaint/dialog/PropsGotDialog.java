/*
 * Shows a non-cancelable dialog announcing a prop the user received, with an icon and a count
 * label chosen by type. The type and count arrive through the arguments bundle from newInstance
 * and are read in onCreate. onCreateView then builds the label, and the single get button notifies
 * the callback and then dismisses the dialog. getTu returns 0, and onActivityCreated only gives
 * the inherited reward presenter a loading dialog.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

public class PropsGotDialog extends AdDialogFragment {
    /**
     * Compared against PropsDialog's TYPE_ constants.
     */
    private int mType;
    private OnActionCallback mOnActionCallback;
    /**
     * The number of props received, shown in the label.
     */
    private int mPropNum;

    public interface OnActionCallback {
        void onClose();
    }


    /**
     * Both values are stored as arguments and read back in onCreate.
     */
    public static PropsGotDialog newInstance(int type, int propNum) {
        PropsGotDialog dialog = new PropsGotDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("propNum", propNum);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);

        // Unlike PropsDialog, the arguments are read after super.onCreate, so the base class's
        // onCreate still sees the default values of 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
            mPropNum = bundle.getInt("propNum");
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a dialog or window, the layout and the loading dialog setup below are both
        // skipped.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setDimAmount(0.75f);

        // Only the loading dialog is set here. Auto coupon collection is not enabled, unlike in
        // PropsDialog.
        if (rewardAdPresenter != null) {
            rewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(mContext, VideoLoadingDialog.AD_PROP_LOADING));
        }
    }

    @SuppressLint("DefaultLocale")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_prop_got_dialog, container);

        ImageView ivProp = view.findViewById(R.id.iv_prop);
        TextView tvTip = view.findViewById(R.id.tv_tip);
        ImageView tvGot = view.findViewById(R.id.iv_get);

        // Puzzle hint and idiom hint share the same label format but use different icons. For
        // example, mPropNum 3 gives a label ending in "*3". An unknown type keeps the layout
        // defaults.
        if (mType == PropsDialog.TYPE_PUZZLE_HINT) {
            ivProp.setImageResource(R.drawable.ic_prop_hint);
            tvTip.setText(String.format("提示*%d", mPropNum));
        } else if (mType == PropsDialog.TYPE_PUZZLE_GLASS) {
            ivProp.setImageResource(R.drawable.ic_prop_glass);
            tvTip.setText(String.format("透视*%d", mPropNum));
        } else if (mType == PropsDialog.TYPE_IDIOM_HINT) {
            ivProp.setImageResource(R.drawable.ic_prop_idiom_hint);
            tvTip.setText(String.format("提示*%d", mPropNum));
        }

        // Notifies the callback before dismissing, the reverse of PropsDialog's close button.
        tvGot.setOnClickListener(v -> {
            if (mOnActionCallback != null) {
                mOnActionCallback.onClose();
            }
            dismissAllowingStateLoss();
        });
        return view;
    }

    @Override
    protected int getTu() {
        // Returns 0 where PropsDialog returns its reward ad slot.
        return 0;
    }


    /**
     * The callback lives only in this field, not in the arguments bundle.
     */
    public void setOnActionCallback(OnActionCallback onActionCallback) {
        mOnActionCallback = onActionCallback;
    }
}
