/*
 * An AspectJ around-closure that, when the click aspect proceeds, unpacks its stored state and
 * runs ActionClickListener.handleClick. The args passed to run are ignored, and run returns null.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActionClickClosure extends AroundClosure {
    public ActionClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ActionClickListener.handleClick((ActionClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
