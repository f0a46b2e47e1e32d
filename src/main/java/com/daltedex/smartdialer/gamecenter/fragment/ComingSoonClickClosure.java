/*
 * AspectJ around-closure for the coming-soon tile click: run ignores its argument, reads the
 * listener, view and join point from the constructor state by index, and calls handleClick.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ComingSoonClickClosure extends AroundClosure {
  public ComingSoonClickClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] state) {
    Object[] state_arr = this.state;
    ComingSoonClickListener.handleClick((ComingSoonClickListener) state_arr[0], (View) state_arr[1], (JoinPoint) state_arr[2]);
    return null;
  }
}
