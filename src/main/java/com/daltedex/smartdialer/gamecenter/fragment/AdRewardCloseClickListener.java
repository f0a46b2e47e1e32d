/*
 * Handles taps on the reward dialog's close button in the same way as the action listener: each
 * tap becomes an AspectJ join point built from a descriptor created at class load. The tap is
 * wrapped in AdRewardCloseClickClosure and handed to ClickAspect's around advice. The resulting
 * body only dismisses the dialog.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AdRewardCloseClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickPoint = null;
    final AdRewardDialogFragment fragment;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AdRewardDialogFragment.java", AdRewardCloseClickListener.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.fragment.AdRewardDialogFragment$1", "android.view.View", "v", "", "void"), 71);
    }

    AdRewardCloseClickListener(AdRewardDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Routes the click through the tracking aspect, which then runs onClickBody
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
        ClickAspect aspect = ClickAspect.aspectOf();
        // The order here (listener, view, join point) must match the indices
        // AdRewardCloseClickClosure reads back.
        Object[] state = {this, v, joinPoint};
        aspect.aroundClick(new AdRewardCloseClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    static final void onClickBody(AdRewardCloseClickListener listener, View v, JoinPoint joinPoint) {
        // Unlike the action button, closing never calls the dialog's listener.
        listener.fragment.dismissAllowingStateLoss();
    }

}
