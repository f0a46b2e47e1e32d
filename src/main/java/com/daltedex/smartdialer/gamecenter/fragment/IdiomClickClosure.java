/*
 * AspectJ around-closure for the idiom tile click: run ignores its argument, reads listener, view
 * and join point from the stored state at indices 0 to 2, and returns null.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IdiomClickClosure extends AroundClosure {
  public IdiomClickClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] state) {
    Object[] state_arr = this.state;
    IdiomClickListener.handleClick((IdiomClickListener) state_arr[0], (View) state_arr[1], (JoinPoint) state_arr[2]);
    return null;
  }
}
