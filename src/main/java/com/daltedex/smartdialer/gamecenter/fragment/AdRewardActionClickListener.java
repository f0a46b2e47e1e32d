/*
 * Handles taps on the reward dialog's action button by wrapping each tap in an AspectJ join point
 * and passing it to ClickAspect's around advice. The advice proceeds through
 * AdRewardActionClickClosure into onClickBody. The static join-point descriptor is built once,
 * when the class loads, and is shared by every click. The body dismisses the dialog and then
 * notifies the dialog's listener.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AdRewardActionClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickPoint = null;
    final AdRewardDialogFragment fragment;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AdRewardDialogFragment.java", AdRewardActionClickListener.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.fragment.AdRewardDialogFragment$2", "android.view.View", "v", "", "void"), 78);
    }

    AdRewardActionClickListener(AdRewardDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Routes the click through the tracking aspect, which then runs onClickBody
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, v);
        ClickAspect aspect = ClickAspect.aspectOf();
        // The order here (listener, view, join point) must match the indices
        // AdRewardActionClickClosure reads back.
        Object[] state = {this, v, joinPoint};
        aspect.aroundClick(new AdRewardActionClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    static final void onClickBody(AdRewardActionClickListener listener, View v, JoinPoint joinPoint) {
        // Dismisses first, allowing state loss so the call does not throw after the host has saved
        // its state; the callback is optional and is skipped when the fragment has no listener.
        listener.fragment.dismissAllowingStateLoss();
        if (listener.fragment.mListener != null) {
            listener.fragment.mListener.onBottomClick();
        }
    }

}
