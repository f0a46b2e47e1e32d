/*
 * Handles taps on the settings icon. handleClick records a set_button_click event and asks the
 * activity for its pause dialog, which keeps the game timer paused until the dialog is dismissed.
 * onClick hands this listener, the view and a JoinPoint to ClickAspect through a closure instead
 * of calling handleClick directly.
 */
package com.game.idiomhero.crosswords;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.daltedex.dialer.base.stat.StatRecorder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class GamePlayActivity$15 implements View.OnClickListener {
    private static JoinPoint.StaticPart staticPart = null;

    final GamePlayActivity activity;

    private static void initJoinPoints() {
        Factory factory = new Factory("GamePlayActivity.java", GamePlayActivity$15.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.game.idiomhero.crosswords.GamePlayActivity$5", "android.view.View", "v", "", "void"), 460);
    }

    GamePlayActivity$15(GamePlayActivity gamePlayActivity) {
        activity = gamePlayActivity;
    }

    static {
        initJoinPoints();
    }

    static final void handleClick(GamePlayActivity$15 $this, View v, JoinPoint joinPoint) {
        StatRecorder.recordEvent("path_idiomhero_game", "set_button_click");
        $this.activity.showSettingsDialog();
    }

    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        ClickAspect aspectOf = ClickAspect.aspectOf();
        Object[] objArr = new Object[]{this, v, joinPoint};
        aspectOf.onClick(new GamePlayActivity15ClickClosure(objArr).linkClosureAndJoinPoint(69648));
    }
}
