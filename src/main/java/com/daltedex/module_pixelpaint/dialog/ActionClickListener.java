/*
 * A click listener for the dialog's action text view that reports each click to the tracking
 * ClickAspect before closing the dialog. onClick wraps the listener, view and join point into an
 * ActionClickClosure, and the aspect runs handleClick through it.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ActionClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    final GetDoubleCupsDialog dialog;

    static {
        // Builds the shared static join point once per class load, so onClick has it before any
        // click arrives.
        initJoinPoints();
    }

    ActionClickListener(GetDoubleCupsDialog dialog) {
        this.dialog = dialog;
    }

    // The click is routed through the tracking aspect, which then runs handleClick
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickAspect clickAspect = ClickAspect.aspectOf();
        // The order (listener, view, join point) must match the casts in ActionClickClosure.run.
        Object[] state = {this, v, joinPoint};
        clickAspect.onClick(new ActionClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Tells the caller's dismiss listener first, with a null DialogInterface, then dismisses the
     * dialog, which also releases its ads and subscriptions.
     */
    static final void handleClick(ActionClickListener anchor, View v, JoinPoint thisJoinPoint) {
        if (anchor.dialog.dismissListener != null) {
            anchor.dialog.dismissListener.onDismiss(null);
        }
        anchor.dialog.dismiss();
    }


    private static void initJoinPoints() {
        Factory factory = new Factory("GetDoubleCupsDialog.java", ActionClickListener.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.module_pixelpaint.dialog.GetDoubleCupsDialog$2", "android.view.View", "v", "", "void"), 211);
    }
}
