/*
 * Shows a non-cancelable withdrawal hint dialog whose texts, sizing, button wiring and stats
 * depend on WithdrawConfig.isSimpleMode. Outside simple mode it fills two spans with limitAmount
 * highlighted in red, resizes the root layout and wires the left/right buttons. In simple mode it
 * sets only the bottom text and wires only the close button. onViewCreated reads the amounts from
 * the arguments before bindViews uses them. Each click notifies the optional
 * WithdrawDialogListener and dismisses the dialog.
 */
package com.game.baseutil.withdraw.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.util.DensityUtil;
import com.game.baseutil.withdraw.WithdrawConfig;
import com.game.matrix_crazygame.R;

public class WithdrawCertificationHintDialogFragment2 extends BaseDialogFragment implements View.OnClickListener {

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
     * These are the defaults when there are no arguments. With a bundle, a missing or null limit
     * becomes "9".
     */
    private String                      limitAmount = "900";
    private String                      upcomingAmount = "1000";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        hideTitle();
        // Back presses and outside touches cannot dismiss the dialog, so it only leaves through
        // the click handlers.
        setCancelable(false);
        return inflater.inflate(R.layout.wd_dialog_certification_hint_2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            upcomingAmount = bundle.getString("key_withdraw_upcoming_amount", "10");
            // This must run before bindViews, because the span builders format limitAmount.
            limitAmount = bundle.getString("key_withdraw_limit", "9");
        }

        bindViews(view);

        if (!WithdrawConfig.isSimpleMode()) {
            StatRec.record("Path_withdraw_cash", "yzh_wechat_option1_show");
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

        closeButton.setOnClickListener(this);
        // Both span setters return early in simple mode, so the layout's own text stays in
        // contentText and contentSecondText.
        setRecordSpanText();
        bottomText.setText("我们承诺将严格保证您的个人信息安全");
        setWarningText();

        // In simple mode the button row is visible, but the left/right buttons get no listener, so
        // they ignore taps. confirmButton keeps whatever visibility the layout gives it.
        buttonRoot.setVisibility(View.VISIBLE);
        if (!WithdrawConfig.isSimpleMode()) {
            confirmButton.setVisibility(View.GONE);
            confirmLeftButton.setOnClickListener(this);
            confirmRightButton.setOnClickListener(this);

            // The root is forced to 300x295 dp, converted to pixels, only outside simple mode.
            view.findViewById(R.id.rootLayout).setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dp2px(300.0F), DensityUtil.dp2px(295.0F)));
            bottomText.setVisibility(View.VISIBLE);
        }
    }

    private void setRecordSpanText() {
        if (!WithdrawConfig.isSimpleMode()) {
            String amount = String.format("即将超过%s元！", limitAmount);
            // For limit "900", the amount string is 9 characters, so the red span covers indices 9
            // to 18, which is everything after the prefix.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("恭喜您本月累计提现");
            builder.append(amount);
            // highlight the amount that follows the 9-character prefix
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0A00")),
                    9, 9 + amount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            contentText.setText(builder);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setWarningText() {
        if (!WithdrawConfig.isSimpleMode()) {
            // For limit "900" this is a 6-character string, so the red span covers indices 37 to
            // 43.
            String limit = String.format("超过%s元", limitAmount);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("为响应国家《防止未成年人沉迷网络游戏通知》，帮助未成年人健康享受游戏提现，");
            builder.append(limit);
            // This tail is appended before setSpan, so the inclusive span end does not extend the
            // red colour over it.
            builder.append("需实名认证即可秒到账。若不提交实名信息，需人工审核账号，扣除20%成本损耗和打款费！");
            // highlight the limit that follows the 37-character prefix
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0A00")),
                    37, 37 + limit.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            contentSecondText.setText(builder);
        }
    }

    @Override
    public void onClick(View v) {
        // Close and confirm only notify and dismiss, with no stats. iv_confirm has no click
        // listener here, so that case is reached only if one is attached elsewhere.
        switch (v.getId()) {

            case R.id.iv_close:
                 if (listener != null) {
                     listener.onCloseClick();
                 }
                 dismissAllowingStateLoss();
                 break;

            case R.id.iv_confirm:
                 if (listener != null) {
                     listener.onConfirmClick();
                 }
                dismissAllowingStateLoss();
                break;

            case R.id.iv_confirm_left:
                // As with the show event, clicks are recorded only outside simple mode, tagged
                // btn=no for the left button and btn=yes for the right.
                if (!WithdrawConfig.isSimpleMode())
                    StatRec.record("Path_withdraw_cash", "yzh_wechat_option1_click", new Pair("btn", "no"));
                if (listener != null) {
                     listener.onLeftClick();
                 }
                dismissAllowingStateLoss();
                break;

            case R.id.iv_confirm_right:
                if (!WithdrawConfig.isSimpleMode())
                StatRec.record("Path_withdraw_cash", "yzh_wechat_option1_click", new Pair("btn", "yes"));
                 if (listener != null) {
                     listener.onRightClick();
                 }
                dismissAllowingStateLoss();
                break;

            default:
                break;
        }
    }

    /**
     * Held only in this field, so after the system recreates the fragment the listener is null and
     * clicks only dismiss.
     */
    public void setListener(WithdrawDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the type alongside both amounts, using the same keys as the first hint dialog's
     * factory.
     */
    public static WithdrawCertificationHintDialogFragment2 newInstance(int type, String upcomingAmount, String limit) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_dialog_type", type);
        bundle.putString("key_withdraw_upcoming_amount", upcomingAmount);
        bundle.putString("key_withdraw_limit", limit);
        WithdrawCertificationHintDialogFragment2 dialog = new WithdrawCertificationHintDialogFragment2();
        dialog.setArguments(bundle);
        return dialog;
    }
}
