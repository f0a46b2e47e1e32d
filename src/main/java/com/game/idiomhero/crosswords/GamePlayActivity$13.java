/*
 * Handles taps on the back button of the game screen. handleClick records two statistics events
 * and then finishes the GamePlayActivity this listener was built with. onClick does not call
 * handleClick itself: it packs this listener, the tapped view and a JoinPoint into an array and
 * passes a closure built from them to ClickAspect.onClick. The static JoinPoint.StaticPart is
 * filled once, in the static initializer, before any tap can arrive.
 */
package com.game.idiomhero.crosswords;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class GamePlayActivity$13 implements View.OnClickListener {
    private static JoinPoint.StaticPart staticPart = null;

    final GamePlayActivity activity;

    private static void initJoinPoints() {
        Factory factory = new Factory("GamePlayActivity.java", GamePlayActivity$13.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.game.idiomhero.crosswords.GamePlayActivity$3", "android.view.View", "v", "", "void"), 379);
    }

    GamePlayActivity$13(GamePlayActivity gamePlayActivity) {
        activity = gamePlayActivity;
    }

    static {
        initJoinPoints();
    }

    static final void handleClick(GamePlayActivity$13 iv, View v, JoinPoint joinPoint) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", "game_back_homepage_show");
        map.put("game", "idiomhero");
        // The source tag is "coupon_center" when the reward bean is in coupon mode and "homepage"
        // otherwise; the second event below uses the same rule.
        map.put("source", iv.activity.rewardBean.isCoupon() ? "coupon_center" : "homepage");
        StatRecorder.record("path_game_page", map);

        Map<String, Object> param = new HashMap<>();
        param.put("event", "back_button_click");
        param.put("level", iv.activity.level);
        param.put("source", iv.activity.rewardBean.isCoupon() ? "coupon_center" : "homepage");
        // Play time is added only when a timer exists, so this key can be missing from the event.
        if (iv.activity.gameTimer != null) {
            param.put("time", iv.activity.gameTimer.getPlayTime());
        }

        StatRecorder.record("path_idiomhero_game", param);

        iv.activity.finish();
    }

    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        ClickAspect aspectOf = ClickAspect.aspectOf();
        Object[] objArr = new Object[]{this, v, joinPoint};
        aspectOf.onClick(new GamePlayActivity13ClickClosure(objArr).linkClosureAndJoinPoint(69648));
    }
}
