package com.game.idiomhero.crosswords;

import android.view.View;

/**
 * Around-advice closure that forwards the captured listener, view and join point to
 * GamePlayActivity$14.handleClick; returns null.
 */
public class GamePlayActivity14ClickClosure extends org.aspectj.runtime.internal.AroundClosure {

    public GamePlayActivity14ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // args is ignored. State must hold the listener, view and join point in that order, or a
        // ClassCastException follows.
        Object[] state = this.state;
        GamePlayActivity$14.handleClick((GamePlayActivity$14) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
