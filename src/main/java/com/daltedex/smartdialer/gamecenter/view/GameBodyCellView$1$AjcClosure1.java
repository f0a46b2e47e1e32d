/*
 * AspectJ around-closure that, when run, calls the click body with the target, clicked view and
 * join point held in its state array, in that order.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GameBodyCellView$1$AjcClosure1 extends AroundClosure {
   public GameBodyCellView$1$AjcClosure1(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      GameBodyCellView$1.onClick_aroundBody0((GameBodyCellView$1)state[0], (View)state[1], (JoinPoint)state[2]);
      return null;
   }
}
