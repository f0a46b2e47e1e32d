/*
 * Click listener that PrizeItemView sets on a red-packet tile whose data failed to load; a tap
 * shows a centered toast saying the network is unavailable and asking the user to retry. onClick
 * does not show the toast itself: it packs itself, the view and a join point into a closure and
 * passes it to ClickAspect, so the body runs only when the aspect invokes that closure.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.daltedex.dialer.base.ui.ToastUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PrizeItemView$1
  implements View.OnClickListener
{
  /**
   * Describes the onClick execution; the static initializer builds it once, and every click reuses
   * it.
   */
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final PrizeItemView prizeItemView;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("PrizeItemView.java", PrizeItemView$1.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.view.PrizeItemView$1", "android.view.View", "v", "", "void"), 82);
  }

  PrizeItemView$1(PrizeItemView view)
  {
    prizeItemView = view;
  }

  static final void onClickBody(PrizeItemView$1 listener, View view, JoinPoint joinPoint)
  {
    // Only the owning tile's context is used; the view and join point arguments are ignored.
    ToastUtil.showMessageInCenter(listener.prizeItemView.getContext(), "网络异常，请检查网络后重试");
  }

  @Override
  public void onClick(View view)
  {
    // 点击逻辑交由埋点切面执行
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    ClickAspect clickAspect = ClickAspect.aspectOf();
    Object[] args = new Object[3];
    args[0] = this;
    args[1] = view;
    args[2] = joinPoint;
    clickAspect.onClick(new PrizeItemView$1$AjcClosure1(args).linkClosureAndJoinPoint(69648));
  }
}
