/*
 * Shows the reward received after watching an ad for sign-in. newInstance stores the text and
 * value in the arguments, and onCreate reads them back. onViewCreated dismisses at once when the
 * value is not positive; otherwise it chooses the icon and title from the text's prefix.
 * onActivityCreated styles the dialog window. On dismissal, if setShowCalendarDialog was called
 * with true and the reward is cash, a calendar reminder dialog is opened with the formatted
 * coinsCount.
 */
package com.daltedex.smartdialer.gamecenter.sign.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.smartdialer.gamecenter.util.CalendarReminderManager;
import com.game.idiomhero.util.MoneyFormatter;
import com.game.matrix_crazygame.R;

/**
 * 签到看广告后的奖励结果弹窗
 */
public class SignSeeAdResultDialogFragment extends BaseDialogFragment {
    /**
     * Reward amount; zero or below means there is nothing to show.
     */
    private int showValue;
    private String showText;
    private boolean isShowCalendarDialog = false;
    /**
     * Amount passed to the calendar reminder; it is kept only in a field, not in the arguments, so
     * it does not survive recreation.
     */
    private int coinsCount;

    public static SignSeeAdResultDialogFragment newInstance(String showText, int showValue) {
        SignSeeAdResultDialogFragment dialog = new SignSeeAdResultDialogFragment();

        Bundle bundle = new Bundle();
        // These keys must match the ones read back in onCreate.
        bundle.putInt("show_data", showValue);
        bundle.putString("show_text", showText);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        if (getArguments() != null) {
            showValue = getArguments().getInt("show_data");
            showText = getArguments().getString("show_text");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sign_in_see_ad_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments leave showValue at 0, which also ends here.
        if (showValue <= 0) {
            dismissAllowingStateLoss();
            return;
        }

        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        TextView tvTitle = view.findViewById(R.id.tvTitle);

        // The prefix decides the layout, e.g. "提现券" with 3 shows "提现券+3". Any text that matches
        // neither prefix falls through to the coin icon.
        if (showText.startsWith("提现券")) {
            ivIcon.setImageResource(R.drawable.game_center_sign_coupon);
            tvTitle.setText(String.format("%s+%s", showText, showValue));
        } else if (showText.startsWith("现金")) {
            ivIcon.setImageResource(R.drawable.game_center_sign_cash);
            tvTitle.setText(String.format("%s元现金", MoneyFormatter.format(showValue)));
        } else {
            ivIcon.setImageResource(R.drawable.game_center_sign_coin);
            tvTitle.setText(String.format("%s+%s", showText, showValue));
        }

        // Tapping anywhere on the content closes the dialog.
        view.setOnClickListener((v) -> dismissAllowingStateLoss());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            // requestFeature has to run before super.onActivityCreated, because the dialog's
            // content is set there and window features must be requested before that.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        if (window == null) return;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A transparent window background lets the layout's own shape show, over a 75% dim.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setDimAmount(0.75F);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The reminder needs all three: the flag from setShowCalendarDialog, a cash reward and an
        // activity that is still attached.
        if(isShowCalendarDialog && showText.startsWith("现金") && getActivity() != null){
            CalendarReminderManager.getInstance().showCalendarDialog(getActivity(), MoneyFormatter.format
                    (coinsCount),"signin");
        }
    }

    /**
     * Must be called before the dialog is dismissed to have any effect.
     */
    public void setShowCalendarDialog(boolean isShow, int coinsCount){
        isShowCalendarDialog = isShow;
        this.coinsCount = coinsCount;
    }
}
