/*
 * AspectJ around-closure that carries a click through to its body. Its state array holds, in
 * order, the listener instance, the clicked View and the join point, and run hands them to
 * onClickBody while ignoring its own args.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that lets ClickAspect run the download task's click body.
 */
public class TaskDownloadView$1$AjcClosure1 extends AroundClosure
{
  public TaskDownloadView$1$AjcClosure1(Object[] args)
  {
    super(args);
  }

  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The casts rely on the order in which the state array was filled; any other order throws
    // ClassCastException.
    TaskDownloadView$1.onClickBody((TaskDownloadView$1)state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
