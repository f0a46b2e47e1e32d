/*
 * Closes a DownloadHintDialog when clicked, passing the click through the click-tracking
 * ClickAspect. A static join-point descriptor is built once when the class loads. Each onClick
 * wraps the listener, the view and a fresh join point in a CancelClickListenerClosure and hands it
 * to the aspect. The dismissal in onClickBody runs only when the aspect proceeds that closure.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CancelClickListener implements View.OnClickListener {

    final DownloadHintDialog dialog;

    CancelClickListener(DownloadHintDialog dlg) {
        this.dialog = dlg;
    }
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        // This must run before any onClick, because onClick reads clickJoinPoint.
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("DownloadHintDialog.java", CancelClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.fragment.DownloadHintDialog$1", "android.view.View", "v", "", "void"), 72);
    }

    /**
     * The actual click behaviour, reached only through CancelClickListenerClosure.run and never
     * directly from onClick.
     */
    static final void onClickBody(CancelClickListener listener, View v, JoinPoint joinPoint) {
        listener.dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickAspect aspectOf = ClickAspect.aspectOf();
        aspectOf.onClick(new CancelClickListenerClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
