/*
 * Click listener for a regular prize tile, set only while the prize status is 0. When
 * DebugUtil.isdebug is set, prize 10 skips the normal flow: it grants one randomly chosen game
 * prop and shows PropResultDialog. Otherwise it records an alpha_prize stat and opens
 * PrizeResultDialog with the prize's image, title, count and id. onClick defers this body to
 * ClickAspect through a closure.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.app.Activity;
import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.activity_assist.GamePropsCountHelper;
import com.daltedex.smartdialer.gamecenter.fragment.PrizeResultDialog;
import com.daltedex.smartdialer.gamecenter.fragment.PropResultDialog;
import com.daltedex.smartdialer.gamecenter.listener.DialogListener;
import com.daltedex.smartdialer.gamecenter.util.PrizeUtil;
import com.daltedex.smartdialer.model.net.PrizeInfo;
import com.daltedex.smartdialer.utils.DebugUtil;
import com.game.honor.HonorJourneyActivity;
import com.game.matrix_crazygame.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PrizeItemView$3
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final PrizeItemView prizeItemView;
  /**
   * The prize this listener was built for; each PrizeItemView.bind with status 0 creates a new
   * listener holding the current PrizeInfo.
   */
  final PrizeInfo info;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("PrizeItemView.java", PrizeItemView$3.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.view.PrizeItemView$3", "android.view.View", "v", "", "void"), 117);
  }

  PrizeItemView$3(PrizeItemView view, PrizeInfo prizeInfo)
  {
    prizeItemView = view;
    info = prizeInfo;
  }

  static final void onClickBody(final PrizeItemView$3 listener, View view, JoinPoint joinPoint)
  {
    boolean isDebug = DebugUtil.isdebug;
    String propName = null;
    // 调试模式下，奖品 10 随机发放一个道具
    if ((isDebug) && (listener.info.prizeId == 10))
    {
      // nextInt(2) yields only 0 or 1, so one branch always runs: 0 grants one of prop 8 with the
      // ic_show image, and 1 grants one of prop 9 with the ic_tips image.
      int type = new Random().nextInt(2);
      int count = 1;
      int imgRes = 0;
      String desc = null;
      if (type == 0)
      {
        GamePropsCountHelper.getInstance().addAwardProp(8, count);
        desc = "(拼图我最牛道具)";
        imgRes = R.drawable.ic_show;
        propName = "透视 *1";
      }
      else if (type == count)
      {
        GamePropsCountHelper.getInstance().addAwardProp(9, count);
        desc = "(拼图我最牛道具)";
        imgRes = R.drawable.ic_tips;
        propName = "提示 *1";
      }
      PropResultDialog.start(listener.prizeItemView.getContext(), imgRes, propName, desc);
      // Returning here skips both the stat and PrizeResultDialog for the debug grant.
      return;
    }
    Map<String, Object> map = new HashMap<>();
    map.put("event", "alpha_prize");
    map.put("alpha_prize", PrizeUtil.exchangePrizeFromId(listener.info.prizeId));
    // Stays null for a non-Activity context; the stat map then has no page_name, and
    // PrizeResultDialog receives null.
    String pageName = null;
    if (listener.prizeItemView.getContext() instanceof Activity)
    {
      pageName = ((Activity)listener.prizeItemView.getContext()).getClass().getSimpleName();
      map.put("page_name", pageName);
    }
    StatRecorder.record("path_benefit_center", map);
    PrizeResultDialog.start(listener.prizeItemView.getContext(), listener.info.imgUrl, listener.info.title, listener.info.count, listener.info.prizeId, pageName, new DialogListener()
    {
      @Override
      public void action()
      {
        // The dialog's action finishes a hosting HonorJourneyActivity; in any other context it
        // does nothing.
        if ((listener.prizeItemView.getContext() instanceof HonorJourneyActivity))
          ((HonorJourneyActivity)listener.prizeItemView.getContext()).finish();
      }

      @Override
      public void close()
      {
      }
    });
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
    clickAspect.onClick(new PrizeItemView$3$AjcClosure1(args).linkClosureAndJoinPoint(69648));
  }
}
