package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for CalendarReminderDialog clicks; run unpacks the dialog, view and join point
 * stored in state.
 */
public class CalendarReminderClickClosure extends AroundClosure {
    public CalendarReminderClickClosure(Object[] args) {
        super(args);
    }

    /**
     * args is ignored; everything comes from the state given to the constructor. Returns null
     * because the click body returns nothing.
     */
    @Override
    public Object run(Object[] args) {
        // The cast order must match the array built in onClick: dialog, view, join point.
        CalendarReminderDialog.onClickBody((CalendarReminderDialog) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
