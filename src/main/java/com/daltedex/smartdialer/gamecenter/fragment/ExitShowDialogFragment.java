/*
 * Shows a full-width exit confirmation dialog and records a stat event when it appears and for
 * each way it closes. onCreate turns off default cancelling, onActivityCreated styles the window
 * and installs the back-key handler, and onClick and onKey log and dismiss. Only the confirm
 * button reaches the OnDialogClickListener, which setOnDialogClickListener must supply before the
 * user taps.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.game.matrix_crazygame.R;

/**
 * 展示退出弹窗
 */
public class ExitShowDialogFragment extends BaseDialogFragment implements DialogInterface.OnKeyListener,View.OnClickListener {

    /**
     * May be null, in which case confirm only logs and dismisses.
     */
    private OnDialogClickListener mListener;

    public interface OnDialogClickListener {
        void cancel();
    }

    public static ExitShowDialogFragment newInstance() {
        return new ExitShowDialogFragment();
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps no longer close the dialog on their own, so the back key goes
        // through onKey, where it is logged.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_exit_show, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_confirm).setOnClickListener(this);
        view.findViewById(R.id.iv_cancel).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature runs before super because DialogFragment sets the dialog's content there,
        // and features must be requested before content is added.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        if (window == null) {
            return;
        }

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A transparent background, 0.75 dim behind the dialog and full width, with height
        // wrapping the content.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setDimAmount(0.75F);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getDialog().setOnKeyListener(this);
        //弹框曝光事件
        StatRecorder.recordEvent("path_game_center","redeem_dialog_show");

    }

    @Override
    public void onClick(View v) {
        // Each button logs its own event, and every path ends in the dismiss below.
        if (v.getId() == R.id.iv_confirm){
            StatRecorder.recordEvent("path_game_center","redeem_dialog_quit");
            if (mListener != null){
                mListener.cancel();
            }
        } else if (v.getId() == R.id.iv_close){
            StatRecorder.recordEvent("path_game_center","redeem_dialog_close");
        } else if (v.getId() == R.id.iv_cancel){
            StatRecorder.recordEvent("path_game_center","redeem_dialog_return");
        }
        this.dismissAllowingStateLoss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The back key is consumed and dismisses the dialog; any other key returns false so the
        // dialog handles it as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            StatRecorder.recordEvent("path_game_center","redeem_dialog_systemback");
            this.dismissAllowingStateLoss();
            return true;
        }
        return false;
    }
}
