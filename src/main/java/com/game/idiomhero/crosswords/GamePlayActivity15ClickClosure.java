package com.game.idiomhero.crosswords;

import android.view.View;

/**
 * Around-advice closure that forwards the captured listener, view and join point to
 * GamePlayActivity$15.handleClick; returns null.
 */
public class GamePlayActivity15ClickClosure extends org.aspectj.runtime.internal.AroundClosure {

    public GamePlayActivity15ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // args is ignored. State must hold the listener, view and join point in that order, or a
        // ClassCastException follows.
        Object[] state = this.state;
        GamePlayActivity$15.handleClick((GamePlayActivity$15) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
