/*
 * Closure that ClickAspect's around advice runs to perform the close button's real click handling;
 * it unpacks the listener, view and join point from its state array and returns null.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdRewardCloseClickClosure extends AroundClosure {
    public AdRewardCloseClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AdRewardCloseClickListener.onClickBody((AdRewardCloseClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
