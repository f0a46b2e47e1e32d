/*
 * Lets the click aspect carry out a confirm click: run ignores its argument, unpacks the stored
 * array (listener, view and join point at indices 0 to 2) and calls
 * ConfirmClickListener.onClickBody.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfirmClickListenerClosure extends AroundClosure {

    public ConfirmClickListenerClosure(Object[] state) {
        super(state);
    }
    @Override
    public Object run(Object[] state) {
        Object[] state2 = this.state;
        ConfirmClickListener.onClickBody((ConfirmClickListener) state2[0], (View) state2[1], (JoinPoint) state2[2]);
        return null;
    }
}
