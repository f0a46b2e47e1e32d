/*
 * Handles a tap on a game cell by passing the click to ClickAspect together with a join point,
 * while the click logic itself sits in onClick_aroundBody0. That logic does one of four things: it
 * shows the cell's reason, runs the cell's action, installs and preloads the plugin with RePlugin
 * before running the action, or opens a download hint dialog.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.view.View;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.download.DownloadManager;
import com.daltedex.smartdialer.gamecenter.fragment.DownloadHintDialog;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class GameBodyCellView$1 implements View.OnClickListener {
   /**
    * Set once in the static initializer and reused for the join point of every click.
    */
   private static JoinPoint.StaticPart ajc$tjp_0 = null;
   final GameBodyCellView cellView;
   final GameBodyCell cell;

   static {
      ajc$preClinit();
   }

   GameBodyCellView$1(GameBodyCellView view, GameBodyCell cell) {
      this.cellView = view;
      this.cell = cell;
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("GameBodyCellView.java", GameBodyCellView$1.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.view.GameBodyCellView$1", "android.view.View", "v", "", "void"), 180);
   }

   static final void onClick_aroundBody0(GameBodyCellView$1 listener, View view, JoinPoint joinPoint) {
      // Any status other than 1 stops here and shows the cell's reason text as a toast.
      if(listener.cell.status != 1) {
         ToastUtil.showMessage(listener.cellView.getContext(), listener.cell.reason);
      } else if(listener.cell.isPreinstalled) {
         listener.cellView.doAction(listener.cell);
      } else {
         String path = DownloadManager.getInstance().getDefaultDirectory() + "/" + listener.cell.apkName;
         // 插件文件不存在且未安装当前版本时先下载
         if(new File(path).exists() || PrefUtil.getKeyInt("replugin_installed_" + listener.cell.packageName, 0) == listener.cell.currentVersion) {
            // Already installed plugins are neither reinstalled nor preloaded again.
            if(!RePlugin.isPluginInstalled(listener.cell.packageName)) {
               PluginInfo info = RePlugin.install(path);
               // A null result from install skips the preload, but doAction below still runs.
               if(info != null) {
                  RePlugin.preload(info);
               }
            }

            listener.cellView.doAction(listener.cell);
         } else {
            String apkUrl = listener.cell.apkUrl;
            String apkName = listener.cell.apkName;
            String packageName = listener.cell.packageName;
            // No action runs on this path; the dialog receives the cell's download details
            // instead.
            DownloadHintDialog.start(listener.cellView.getContext(), listener.cell.apkTitle, apkUrl, apkName, packageName);
         }

      }
   }

   @Override
   public void onClick(View view) {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
      ClickAspect aspect = ClickAspect.aspectOf();
      Object[] state = new Object[]{this, view, joinPoint};
      // The closure carries this listener, the view and the join point to the aspect.
      aspect.onClick(new GameBodyCellView$1$AjcClosure1(state).linkClosureAndJoinPoint(69648));
   }
}
