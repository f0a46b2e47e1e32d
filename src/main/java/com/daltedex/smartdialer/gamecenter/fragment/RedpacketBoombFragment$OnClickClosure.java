/*
 * Carries the onClick arguments through AspectJ's around advice; run ignores its own argument and
 * calls onClickBody with the fragment, view and join point stored in state at indexes 0, 1 and 2.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RedpacketBoombFragment$OnClickClosure extends AroundClosure {
    public RedpacketBoombFragment$OnClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        RedpacketBoombFragment.onClickBody((RedpacketBoombFragment) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }
}
