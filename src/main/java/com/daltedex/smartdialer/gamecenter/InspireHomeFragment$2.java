/*
 * Click listener for the home banner image. onClick wraps the call in an AspectJ join point and
 * hands ClickAspect a closure whose run method calls onClick_aroundBody0, where the real behavior
 * is. That body drops fast repeat clicks, hides the banner when no H5 address has been loaded, and
 * otherwise records two analytics events and opens ShoppingActivity with that address.
 */
package com.daltedex.smartdialer.gamecenter;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.daltedex.smartdialer.shopping.ShoppingActivity;
import com.daltedex.smartdialer.usage.StatRecorder;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class InspireHomeFragment$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final InspireHomeFragment this$0;

    InspireHomeFragment$2(InspireHomeFragment inspireHomeFragment) {
        this.this$0 = inspireHomeFragment;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect aspect = ClickAspect.aspectOf();
        // The order must match the casts in InspireHomeFragment$2$AjcClosure1.run: listener, view,
        // join point.
        Object[] state = {this, view, joinPoint};
        aspect.aroundOnClick(new InspireHomeFragment$2$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Runs once from the static initializer, so ajc$tjp_0 is set before onClick passes it to
        // makeJP.
        Factory factory = new Factory("InspireHomeFragment.java", InspireHomeFragment$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.InspireHomeFragment$2", "android.view.View", "v", "", "void"), 124);
    }

    static final void onClick_aroundBody0(InspireHomeFragment$2 inspireHomeFragment$2, View view, JoinPoint joinPoint) {
        if (!FastClickUtils.getInstance().isFastDoubleClick()) {
            // mBannerH5 is only set by a banner response that passed the checks in getBannerInfo,
            // so a click before that hides the banner instead of opening a page.
            if (inspireHomeFragment$2.this$0.mBannerH5 == null) {
                inspireHomeFragment$2.this$0.mBanner.setVisibility(8);
                return;
            }
            StatRecorder.recordEvent("path_online_shopping", "banner_click");
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("pid", "111334900004");
            hashMap.put("page_name", "crazy_main_page");
            hashMap.put("action_id", "crazy_game_new_shopping_entrance");
            hashMap.put("good_params", inspireHomeFragment$2.this$0.mBannerH5);
            StatRecorder.record("shop_crazy_game_new_shopping_action_click", hashMap);
            ShoppingActivity.start(inspireHomeFragment$2.this$0.getContext(), inspireHomeFragment$2.this$0.mBannerH5, false, "banner");
        }
    }
}
