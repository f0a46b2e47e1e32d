/*
 * An AspectJ around closure for HomeBoxDialogFragment clicks: run ignores its argument and calls
 * onClickBody with the values held in state.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeBoxDialogFragment$OnClickClosure extends AroundClosure {
    public HomeBoxDialogFragment$OnClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        // The state array must hold the fragment, the view and the join point in this order; any
        // other order fails the casts.
        HomeBoxDialogFragment.onClickBody((HomeBoxDialogFragment) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }
}
