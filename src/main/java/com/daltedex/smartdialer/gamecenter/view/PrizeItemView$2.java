/*
 * Click listener for a red-packet tile whose data loaded: a tap records an alpha_exchange stat
 * under path_game_center and opens WithdrawActivity with the tile's context. As with the other
 * tile listeners, onClick does not run this directly but passes a closure to ClickAspect that
 * holds this listener, the view and a join point.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.game.baseutil.withdraw.WithdrawActivity;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PrizeItemView$2
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final PrizeItemView prizeItemView;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("PrizeItemView.java", PrizeItemView$2.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.view.PrizeItemView$2", "android.view.View", "v", "", "void"), 94);
  }

  PrizeItemView$2(PrizeItemView view)
  {
    prizeItemView = view;
  }

  static final void onClickBody(PrizeItemView$2 listener, View view, JoinPoint joinPoint)
  {
    // When FastClickUtils reports a fast double click, the tap is dropped before the stat, so
    // neither the record nor the screen launch happens.
    if (FastClickUtils.getInstance().isFastDoubleClick())
      return;
    Map<String, Object> map = new HashMap<>();
    map.put("event", "alpha_exchange");
    map.put("alpha_exchange", "pocket");
    StatRecorder.record("path_game_center", map);
    WithdrawActivity.start(listener.prizeItemView.getContext());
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
    // The state order (listener, view, join point) must match the casts in
    // PrizeItemView$2$AjcClosure1.run.
    clickAspect.onClick(new PrizeItemView$2$AjcClosure1(args).linkClosureAndJoinPoint(69648));
  }
}
