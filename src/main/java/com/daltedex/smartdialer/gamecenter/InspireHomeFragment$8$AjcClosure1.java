/*
 * AspectJ closure for the notice click: when run, it unpacks the listener, View and join point
 * from its state array and calls onClick_aroundBody0.
 */
package com.daltedex.smartdialer.gamecenter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InspireHomeFragment$8$AjcClosure1 extends AroundClosure {

    public InspireHomeFragment$8$AjcClosure1(Object[] objectArr) {
        super(objectArr);
    }

    @Override
    public Object run(Object[] objectArr) {
        Object[] state = this.state;
        InspireHomeFragment$8.onClick_aroundBody0((InspireHomeFragment$8) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
