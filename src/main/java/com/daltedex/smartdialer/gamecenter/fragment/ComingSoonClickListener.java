/*
 * Handles taps on the coming-soon tile through the click-tracking aspect. onClick builds a join
 * point from the class-wide static part made once in the static initializer. It wraps that join
 * point, this listener and the view in a ComingSoonClickClosure and hands the closure to the
 * aspect. handleClick shows a fixed toast and records a game-center stat event, and it runs only
 * when the aspect's advice proceeds into the closure.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.usage.StatRecorder;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ComingSoonClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart clickStaticPart = null;

    final GameBodyFragment fragment;

    static {
        initStaticParts();
    }

    // builds the join point description handed to the click-tracking aspect
    private static void initStaticParts() {
        Factory factory = new Factory("GameBodyFragment.java", ComingSoonClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.fragment.GameBodyFragment$5", "android.view.View", "v", "", "void"), 234);
    }

    /**
     * Called from ComingSoonClickClosure.run with the values onClick packed; the toast takes its
     * context from the owning fragment.
     */
    static final void handleClick(ComingSoonClickListener listener, View view, JoinPoint joinPoint) {
        ToastUtil.showMessage(listener.fragment.getContext(), "尚未开放，敬请期待～");
        StatRecorder.recordExtraEvent("path_game_center", "game_center", "game_center", "planefactory");
    }

    ComingSoonClickListener(GameBodyFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        ClickAspect aspectOf = ClickAspect.aspectOf();
        // Slot order must match the indices the closure reads back: listener at 0, view at 1, join
        // point at 2.
        Object[] objArr = new Object[3];
        objArr[0] = this;
        objArr[1] = v;
        objArr[2] = joinPoint;
        aspectOf.onClick(new ComingSoonClickClosure(objArr).linkClosureAndJoinPoint(69648));
    }
}
