package com.eldedor.android.mediation.impl.bd;

import android.view.View;

public class ClickClosure extends org.aspectj.runtime.internal.AroundClosure {

    public ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NativeClickListener.handleClickBody((NativeClickListener) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
