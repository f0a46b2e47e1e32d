package com.game.idiomhero.crosswords.dialog;

import android.view.View;

/**
 * Around-advice closure that forwards the captured listener, view and join point to
 * UpgradeDialog$1.onCancelClicked; returns null.
 */
public class ClickClosure extends org.aspectj.runtime.internal.AroundClosure {

    public ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // args is ignored. State must hold the listener, view and join point in that order, or a
        // ClassCastException follows.
        Object[] state = this.state;
        UpgradeDialog$1.onCancelClicked((UpgradeDialog$1) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
