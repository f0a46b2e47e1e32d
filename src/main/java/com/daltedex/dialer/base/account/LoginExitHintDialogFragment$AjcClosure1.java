/*
 * Holds the fragment, the clicked view and the join point as closure state; run ignores its own
 * arguments and calls onClickBody with the stored values, then returns null.
 */
package com.daltedex.dialer.base.account;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginExitHintDialogFragment$AjcClosure1 extends AroundClosure {
    public LoginExitHintDialogFragment$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        LoginExitHintDialogFragment.onClickBody((LoginExitHintDialogFragment) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }
}
