/*
 * Handles the confirm click of a download hint dialog. The click is wrapped in an AspectJ join
 * point and handed to ClickAspect, which runs onClickBody through a closure. onClickBody queues
 * the dialog's APK in the download manager's default directory and closes the dialog.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.download.DownloadManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ConfirmClickListener implements View.OnClickListener {

    final DownloadHintDialog dialog;

    ConfirmClickListener(DownloadHintDialog dlg) {
        this.dialog = dlg;
    }

    /**
     * Built once by the static initializer before any click, then shared by every onClick call.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("DownloadHintDialog.java", ConfirmClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.fragment.DownloadHintDialog$2", "android.view.View", "v", "", "void"), 79);
    }

    static final void onClickBody(final ConfirmClickListener listener, View v, JoinPoint joinPoint) {
        // This path must match the directory and file name passed to add below, because
        // ConfirmDownloadListener receives it separately.
        final String path= DownloadManager.getInstance().getDefaultDirectory()+"/"+listener.dialog.mApkName;
        ToastUtil.showMessage(listener.dialog.getContext(),"开始下载："+listener.dialog.mTitle+",请勿重复点击");
        DownloadManager.getInstance().add(listener.dialog.mUrl, DownloadManager.getInstance().getDefaultDirectory(),listener.dialog.mApkName, new ConfirmDownloadListener(listener, path), true);
        // The dialog is dismissed only after the download is queued.
        listener.dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickAspect aspectOf = ClickAspect.aspectOf();
        aspectOf.onClick(new ConfirmClickListenerClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

}
