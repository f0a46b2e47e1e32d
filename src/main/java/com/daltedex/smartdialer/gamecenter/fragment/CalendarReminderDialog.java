/*
 * Shows a calendar-reminder prompt with close, confirm and a checkable "never show again" item.
 * Each tap is wrapped in a join point and a CalendarReminderClickClosure and passed to
 * ClickAspect.aroundClick, while the handling itself lives in onClickBody, which branches on the
 * tapped view's id. Every branch records a path_calendar_dialog stat event. Confirm calls the
 * OnAddReminder callback, and close may persist the don't-show flag. Showing the dialog marks it
 * as shown in preferences.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckedTextView;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.game.idiomhero.crosswords.dialog.FinishDialog;
import com.game.matrix_crazygame.R;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CalendarReminderDialog extends FinishDialog implements View.OnClickListener {
    private CheckedTextView mTvReminder;
    private OnAddReminder mListener;

    public CalendarReminderDialog(@NonNull Context context, OnAddReminder listener) {
        super(context);
        // Back presses and outside touches cannot dismiss it, so the user can leave only through
        // the close or confirm button; the reminder item just toggles.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mListener = listener;
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_calendar_reminder);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_confirm).setOnClickListener(this);
        mTvReminder = findViewById(R.id.tv_reminder);
        mTvReminder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes the click through the tracking aspect, which then runs onClickBody
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
        ClickAspect aspect = ClickAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        aspect.aroundClick(new CalendarReminderClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    static final void onClickBody(CalendarReminderDialog dialog, View v, JoinPoint joinPoint) {
        if (v.getId() == R.id.iv_confirm) {
            // Only the confirm branch is debounced: a tap that FastClickUtils reports as a rapid
            // repeat fires neither the stat nor the callback nor the dismiss.
            if (FastClickUtils.getInstance().isFastDoubleClick()) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("event", "calendar_dialog_open");
            // isNever carries the checkbox state at the moment of confirming, but this path never
            // writes the don't-show preference.
            map.put("isNever", dialog.mTvReminder.isChecked() ? "1" : "0");
            StatRecorder.record("path_calendar_dialog", map);
            OnAddReminder listener = dialog.mListener;
            if (listener != null) {
                listener.onAddReminder();
            }
            dialog.dismiss();
        } else if (v.getId() == R.id.iv_close) {
            Map<String, Object> map = new HashMap<>();
            map.put("event", "calendar_dialog_close");
            map.put("isNever", dialog.mTvReminder.isChecked() ? "1" : "0");
            StatRecorder.record("path_calendar_dialog", map);
            // The don't-show-again flag is written only on close and only when checked; unchecking
            // never clears an earlier true value.
            if (dialog.mTvReminder.isChecked()) {
                PrefUtil.setKey("key_calendar_reminder_dialog_not_show_again", true);
            }
            dialog.dismiss();
        } else if (v.getId() == R.id.tv_reminder) {
            // Toggled before recording, so isConfirm reports the new checked state, not the
            // previous one.
            dialog.mTvReminder.toggle();
            Map<String, Object> map = new HashMap<>();
            map.put("event", "calendar_dialog_never");
            map.put("isConfirm", dialog.mTvReminder.isChecked() ? "1" : "0");
            StatRecorder.record("path_calendar_dialog", map);
        }
    }

    @Override
    public void show() {
        super.show();
        // Written after super.show() on every show, whichever button later closes the dialog.
        PrefUtil.setKey("key_has_show_calendar_reminder_dialog", true);
    }


    public interface OnAddReminder {
        void onAddReminder();
    }


    /**
     * Shared descriptor from which each click's join point is built; it is null until the static
     * block below runs.
     */
    private static JoinPoint.StaticPart clickPoint;

    private static void initJoinPoints() {
        Factory factory = new Factory("CalendarReminderDialog.java", CalendarReminderDialog.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.fragment.CalendarReminderDialog", "android.view.View", "v", "", "void"), 46);
    }
    static {
        initJoinPoints();
    }
}
