/*
 * Wraps the click listener, clicked view and join point held in state, so that the click aspect
 * can resume the real click handling by calling run.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PropsDialog$2$OnClickClosure extends AroundClosure {
   public PropsDialog$2$OnClickClosure(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      PropsDialog$2.handleClick((PropsDialog$2) state[0], (View) state[1], (JoinPoint) state[2]);
      return null;
   }
}
