/*
 * Around-advice closure that calls HeadFragmentV2.handleClick with the fragment, view and join
 * point it captured, ignoring run's own arguments.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {
    public OnClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args){
        HeadFragmentV2.handleClick((HeadFragmentV2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
