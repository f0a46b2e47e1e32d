/*
 * Shows a non-cancelable dialog that counts down a remaining time, passed in through its arguments
 * and displayed as two-digit hours, minutes and seconds. A timer started when the views are bound
 * ticks once a second, stores the remaining milliseconds and redraws the text. The timer is
 * cancelled when the view is destroyed. When it finishes it notifies the CountDownFinishListener
 * if one is set, while close and OK only dismiss the dialog.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.smartdialer.gamecenter.util.CountDownTimerUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.game.matrix_crazygame.R;

public class WithdrawCountDownDialogFragment extends BaseDialogFragment implements View.OnClickListener, CountDownTimerUtil.TimerCallBack {

    private CountDownFinishListener callback;

    public interface CountDownFinishListener {

        void onCountDownFinished();
    }


    private View closeView;

    private View okView;

    private TextView hourText;

    private TextView minuteText;

    private TextView secondText;

    /**
     * Remaining time in milliseconds. It is read from the arguments and then replaced on every
     * tick; zero or less displays 00:00:00.
     */
    private long countDownMillis;

    private CountDownTimerUtil timer;

    public WithdrawCountDownDialogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.hideTitle();
        return inflater.inflate(R.layout.withdraw_dialog_countdown, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);

        final Bundle arguments = getArguments();
        if (arguments != null) {

            // Uses the same key that newInstance writes. A missing value, or missing arguments,
            // leaves the time at 0.
            countDownMillis = arguments.getLong("key_count_down_time", 0);
        }

        bindViews(view);

        StatRecorder.recordEvent("Path_withdraw_cash", "countdown_show");
    }

    private void bindViews(View view) {
        closeView = view.findViewById(R.id.iv_close);
        okView = view.findViewById(R.id.tv_ok);
        hourText = view.findViewById(R.id.tv_cd_hour);
        minuteText = view.findViewById(R.id.tv_cd_minute);
        secondText = view.findViewById(R.id.tv_cd_second);

        closeView.setOnClickListener(this);
        okView.setOnClickListener(this);

        // The text is drawn once before the timer starts, so the starting value shows without
        // waiting for the first tick.
        updateTimeText();

        // A one-second interval, so the seconds field changes on each tick.
        timer = new CountDownTimerUtil(countDownMillis, 1000);
        timer.setOnTimerCallBack(this);
        timer.start();
    }


    private void updateTimeText() {
        String hour = "00";
        String minute = "00";
        String second = "00";
        if (countDownMillis > 0) {
            // Splits the milliseconds into hours, minutes and seconds. For example, 3,725,000 ms
            // gives h = 1, m = (3725 - 3600) / 60 = 2 and s = 3725 - 3600 - 120 = 5, shown as
            // 01:02:05. Hours are not capped, so 100 or more shows three digits.
            final long h = countDownMillis / (1000 * 60 * 60);
            final long m = (countDownMillis / (1000L) - (h * 60 * 60)) / 60;
            final long s = (countDownMillis / (1000L) - (h * 60 * 60) - (m * 60));
            hour = h < 10 ? "0" + h : String.valueOf(h);
            minute = m < 10 ? "0" + m : String.valueOf(m);
            second = s < 10 ? "0" + s : String.valueOf(s);
        }

        hourText.setText(hour);
        minuteText.setText(minute);
        secondText.setText(second);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            // Cancelling keeps later ticks from writing to text views after the view is released.
            timer.cancel();
        }

    }

    /**
     * 初始化
     *
     * @param countDownTime 剩余时间
     */
    public static WithdrawCountDownDialogFragment newInstance(long countDownTime) {
        final Bundle args = new Bundle();
        args.putLong("key_count_down_time", countDownTime);
        final WithdrawCountDownDialogFragment fragment = new WithdrawCountDownDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onClick(View v) {
        if (v == closeView || v == okView) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onTick(long millis) {
        this.countDownMillis = millis;
        updateTimeText();
    }

    @Override
    public void onFinish() {

        // Nothing is notified unless a listener has been assigned.
        if(callback != null) {
            callback.onCountDownFinished();

        }
    }

}
