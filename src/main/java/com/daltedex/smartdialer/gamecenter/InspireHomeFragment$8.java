/*
 * Click listener for the scrolling notice text. onClick follows the same ClickAspect closure
 * pattern as the banner listener, and the body run through InspireHomeFragment$8$AjcClosure1 only
 * records a click stat event.
 */
package com.daltedex.smartdialer.gamecenter;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.daltedex.smartdialer.usage.StatRecorder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class InspireHomeFragment$8 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final InspireHomeFragment this$0;

    InspireHomeFragment$8(InspireHomeFragment inspireHomeFragment) {
        this.this$0 = inspireHomeFragment;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect aspect = ClickAspect.aspectOf();
        // The array order matches the casts in InspireHomeFragment$8$AjcClosure1.run.
        Object[] state = {this, view, joinPoint};
        aspect.aroundOnClick(new InspireHomeFragment$8$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Called once from the static initializer, so ajc$tjp_0 exists before the first click.
        Factory factory = new Factory("InspireHomeFragment.java", InspireHomeFragment$8.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.InspireHomeFragment$8", "android.view.View", "v", "", "void"), 391);
    }

    /**
     * Records the same event for every click that reaches it and, unlike the banner body, has no
     * fast-click guard.
     */
    static final void onClick_aroundBody0(InspireHomeFragment$8 inspireHomeFragment$8, View view, JoinPoint joinPoint) {
        StatRecorder.recordEvent("path_game_center", "click_announce");
    }
}
