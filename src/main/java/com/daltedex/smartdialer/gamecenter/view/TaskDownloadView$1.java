/*
 * Listener on the task row's action text that forwards a tap to the loaded ad's wrapper view, so
 * pressing the button acts like tapping the ad. mNagaAdWrapper is set only after
 * TaskDownloadView's ad fetch succeeds, so until then the tap does nothing. onClick passes the
 * body to ClickAspect through a TaskDownloadView$1$AjcClosure1 holding this listener, the view and
 * a join point.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TaskDownloadView$1
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final TaskDownloadView taskDownloadView;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("TaskDownloadView.java", TaskDownloadView$1.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.view.TaskDownloadView$1", "android.view.View", "v", "", "void"), 61);
  }

  TaskDownloadView$1(TaskDownloadView view)
  {
    taskDownloadView = view;
  }

  static final void onClickBody(TaskDownloadView$1 listener, View view, JoinPoint joinPoint)
  {
    if (listener.taskDownloadView.mNagaAdWrapper != null)
      listener.taskDownloadView.mNagaAdWrapper.performClick();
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
    clickAspect.onClick(new TaskDownloadView$1$AjcClosure1(args).linkClosureAndJoinPoint(69648));
  }
}
