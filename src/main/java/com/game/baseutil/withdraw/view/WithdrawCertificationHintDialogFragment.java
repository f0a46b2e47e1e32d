/*
 * Shows a non-cancelable withdrawal hint dialog in one of two layouts, chosen by an integer type
 * passed through the arguments bundle. Type 0 shows a single confirm button that opens the Alipay
 * edit screen. Any other type shows a left/right pair of buttons. onViewCreated reads the amounts
 * and type from the arguments before bindViews formats them into the text and wires up only the
 * visible buttons. Each click records a stat event, notifies the optional WithdrawDialogListener
 * and dismisses the dialog.
 */
package com.game.baseutil.withdraw.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.game.baseutil.withdraw.WithdrawEditAlipayActivity;
import com.game.matrix_crazygame.R;

public class WithdrawCertificationHintDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private ImageView                   confirmButton;
    private TextView                    contentText;
    private TextView                    bottomText;
    private TextView                    contentSecondText;
    private ImageView                   confirmLeftButton;
    private ImageView                   confirmRightButton;
    private LinearLayout                buttonRoot;
    private ImageView                   closeButton;
    private WithdrawDialogListener      listener;
    /**
     * 0 selects the single-confirm layout. Any other value selects the two-button option layout,
     * as decided by isDialogType.
     */
    private int                         dialogType = 0;
    /**
     * These field defaults are used only when the fragment has no arguments. When a bundle exists,
     * a missing or null key falls back to "9" or "10" in onViewCreated instead.
     */
    private String                      limitAmount = "900";
    private String                      upcomingAmount = "1000";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        hideTitle();
        // With cancel disabled, back presses and outside touches do nothing, so the dialog only
        // closes through the click handlers.
        setCancelable(false);
        return inflater.inflate(R.layout.wd_dialog_certification_hint, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be read before bindViews, because bindViews formats these amounts into
        // the text views.
        Bundle bundle = getArguments();
        if (bundle != null) {
            upcomingAmount = bundle.getString("key_withdraw_upcoming_amount", "10");
            limitAmount = bundle.getString("key_withdraw_limit", "9");
            dialogType = bundle.getInt("key_dialog_type", 0);
        }

        bindViews(view);
        if (isDialogType()) {
            StatRecorder.recordEvent("Path_withdraw_cash", "yun_wechat_dialog_show");
        } else {
            StatRecorder.recordEvent("Path_withdraw_cash", "yun_wechat_option_show");
        }
    }

    private void bindViews(View view) {
        closeButton = view.findViewById(R.id.iv_close);
        buttonRoot = view.findViewById(R.id.ll_btn_root);
        confirmButton = view.findViewById(R.id.iv_confirm);
        confirmLeftButton = view.findViewById(R.id.iv_confirm_left);
        confirmRightButton = view.findViewById(R.id.iv_confirm_right);
        contentText = view.findViewById(R.id.tv_hint_content);
        contentSecondText = view.findViewById(R.id.tv_hint_content_second);
        bottomText = view.findViewById(R.id.tv_hint_bottom);

        // Close is wired in both modes. The other buttons get a listener only in the mode where
        // they are visible.
        closeButton.setOnClickListener(this);


        // upcomingAmount fills the %s of the content string. For example, "1000" yields the
        // template with 1000 in place.
        contentText.setText(String.format(getString(R.string.withdraw_dialog_certification_hint_content), upcomingAmount));
        bottomText.setText(getString(R.string.withdraw_dialog_certification_hint_bottom));
        if (isDialogType()) {
            contentSecondText.setText(String.format(getString(R.string.withdraw_dialog_certification_hint_content_second), limitAmount));
            confirmButton.setVisibility(View.VISIBLE);
            buttonRoot.setVisibility(View.GONE);
            confirmButton.setOnClickListener(this);
        } else {
            // Option mode uses a different second-line template, but with the same limitAmount
            // substitution.
            contentSecondText.setText(String.format(getString(R.string.withdraw_dialog_certification_hint_content_second_tomorrow), limitAmount));
            buttonRoot.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            confirmLeftButton.setOnClickListener(this);
            confirmRightButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Every handled case ends in dismissAllowingStateLoss, so a click arriving after the state
        // has been saved does not throw.
        switch (v.getId()) {

            case R.id.iv_close:
                 if (isDialogType()) {
                     StatRecorder.recordEvent("Path_withdraw_cash", "yun_wechat_dialog_click_close");
                 } else {
                     StatRecorder.recordEvent("Path_withdraw_cash", "yun_wechat_option_close");
                 }
                 if (listener != null) {
                     listener.onCloseClick();
                 }
                 dismissAllowingStateLoss();
                 break;

            // The activity is started before the dismiss, while the fragment is still attached and
            // getActivity still returns a context.
            case R.id.iv_confirm:
                // iv_confirm only has a click listener in dialog mode, so in practice this check
                // always passes.
                if (isDialogType()) {
                    StatRecorder.recordEvent("Path_withdraw_cash", "yun_wechat_dialog_click_confirm");
                }
                openAlipayEdit();
                if (listener != null) {
                    listener.onConfirmClick();
                }
                dismissAllowingStateLoss();
                break;

            case R.id.iv_confirm_left:
                 StatRecorder.recordEvent("Path_withdraw_cash", "yun_wechat_option_tomorrow_click");
                 if (listener != null) {
                     listener.onLeftClick();
                 }
                dismissAllowingStateLoss();
                break;

            case R.id.iv_confirm_right:
                StatRecorder.recordEvent("Path_withdraw_cash", "yun_wechat_option_today_click");
                 if (listener != null) {
                     listener.onRightClick();
                 }
                dismissAllowingStateLoss();
                break;

            default:
                break;
        }
    }

    private void openAlipayEdit() {
        Intent intent = new Intent(getActivity(), WithdrawEditAlipayActivity.class);
        intent.putExtra("extra_key_withdraw_type", 1);
        // If the preference has never been written, an empty openid is sent.
        intent.putExtra("extra_weixin_openid", PrefUtil.getKeyString("key_withdraw_weixin_openid", ""));
        startActivity(intent);
    }

    private boolean isDialogType() {
        // Only 0 counts as dialog mode; 1, -1 or any other value means option mode.
        return dialogType == 0;
    }

    /**
     * The listener lives only in this field, not in the arguments. A fragment recreated by the
     * system has a null listener, and its clicks just dismiss.
     */
    public void setListener(WithdrawDialogListener listener) {
        this.listener = listener;
    }

    /**
     * All three values go into the arguments bundle, so they survive fragment recreation, unlike
     * the listener.
     */
    public static WithdrawCertificationHintDialogFragment newInstance(int type, String upcomingAmount, String limit) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_dialog_type", type);
        bundle.putString("key_withdraw_upcoming_amount", upcomingAmount);
        bundle.putString("key_withdraw_limit", limit);
        WithdrawCertificationHintDialogFragment dialog = new WithdrawCertificationHintDialogFragment();
        dialog.setArguments(bundle);
        return dialog;
    }
}
