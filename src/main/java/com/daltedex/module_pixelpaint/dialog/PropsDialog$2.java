/*
 * Handles clicks on the props dialog's three buttons. The left and right buttons log a stat event
 * and, if a network connection exists, start the popup ad or the reward ad. The close button logs,
 * dismisses the dialog and notifies its callback. Each click first passes through ClickAspect, and
 * handleClick does the actual work by reading the enclosing dialog's package-private fields.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.util.NetworkUtil;
import com.daltedex.module_pixelpaint.util.ToastUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PropsDialog$2 implements View.OnClickListener {
   private static JoinPoint.StaticPart ajc$tjp_0;
   final PropsDialog this$0;

   static {
      ajc$preClinit();
   }

   PropsDialog$2(PropsDialog dialog) {
      this.this$0 = dialog;
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("PropsDialog.java", PropsDialog$2.class);
      // Built once when the class loads, so the join point of every click shares this one static
      // description of onClick(View).
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.module_pixelpaint.dialog.PropsDialog$2", "android.view.View", "v", "", "void"), 181);
   }

   static final void handleClick(PropsDialog$2 listener, View view, JoinPoint joinPoint) {
      int id = view.getId();
      if(id == R.id.tv_get_left) {
         // Idiom-hint dialogs log under the idiom path. Every other type, including both puzzle
         // types and unknown values, logs under the puzzle path.
         StatRec.record(listener.this$0.mType == PropsDialog.TYPE_IDIOM_HINT ? "path_idiomhero_game" : "path_puzzle", "prop_dialog_left_click");
         // Without a context the click is logged and nothing else happens. A null presenter also
         // skips the ad silently.
         if(listener.this$0.mContext != null) {
            if(NetworkUtil.isConnected(listener.this$0.mContext)) {
               if(listener.this$0.popupAdPresenter != null) {
                  listener.this$0.popupAdPresenter.startPopupAD();
               }
            } else {
               // The dialog stays open when offline, so the user can tap again once connected.
               ToastUtil.showToast(BaseUtil.getAppContext(), "当前网络不佳，请稍后再试");
            }
         }
      } else if(id == R.id.tv_get_right) {
         StatRec.record(listener.this$0.mType == PropsDialog.TYPE_IDIOM_HINT ? "path_idiomhero_game" : "path_puzzle", "prop_dialog_right_click");
         if(listener.this$0.mContext != null) {
            if(NetworkUtil.isConnected(listener.this$0.mContext)) {
               if(listener.this$0.rewardAdPresenter != null) {
                  listener.this$0.rewardAdPresenter.startRewardAD(null);
               }
            } else {
               ToastUtil.showToast(BaseUtil.getAppContext(), "当前网络不佳，请稍后再试");
            }
         }
      } else if(id == R.id.iv_close) {
         StatRec.record(listener.this$0.mType == PropsDialog.TYPE_IDIOM_HINT ? "path_idiomhero_game" : "path_puzzle", "prop_dialog_give_up");
         // Dismisses before calling onClose. Any other view id falls through without logging or
         // acting.
         listener.this$0.dismissAllowingStateLoss();
         if(listener.this$0.mOnActionCallback != null) {
            listener.this$0.mOnActionCallback.onClose();
         }
      }

   }

   // The click runs through the tracing aspect, which then invokes handleClick via the closure.
   @Override
   public void onClick(View view) {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
      ClickAspect.aspectOf().onClick(new PropsDialog$2$OnClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
   }
}
