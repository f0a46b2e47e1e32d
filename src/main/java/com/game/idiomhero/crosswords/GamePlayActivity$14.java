/*
 * Handles taps on the hint prop button. handleClick first disables the button and posts
 * GamePlayActivity$14$1 to enable it again 800 ms later, so quick repeated taps are dropped. It
 * then records a prop_click event. If a hint is held, it spends one; if none is left, it opens the
 * dialog that offers hints for ads. onClick routes the tap through ClickAspect in the same way as
 * the other click listeners, using a JoinPoint built from the static part set up in the static
 * initializer.
 */
package com.game.idiomhero.crosswords;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.game.idiomhero.StatEvents;
import com.game.idiomhero.util.LevelInfo;
import com.game.idiomhero.manager.GameManager;
import com.game.idiomhero.manager.GamePropsCountHelper;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class GamePlayActivity$14 implements View.OnClickListener {
    private static JoinPoint.StaticPart staticPart = null;

    final GamePlayActivity activity;

    private static void initJoinPoints() {
        Factory factory = new Factory("GamePlayActivity.java", GamePlayActivity$14.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.game.idiomhero.crosswords.GamePlayActivity$4", "android.view.View", "v", "", "void"), 407);
    }

    GamePlayActivity$14(GamePlayActivity gamePlayActivity) {
        activity = gamePlayActivity;
    }

    static {
        initJoinPoints();
    }

    static final void handleClick(GamePlayActivity$14 $this, View v, JoinPoint joinPoint) {
        $this.activity.hintProp.setEnabled(false);

        GameManager.getInstance().onHintClick();
        $this.activity.hintProp.postDelayed(new GamePlayActivity$14$1($this), 800);

        Map<String, Object> param = new HashMap<>();
        param.put("event", "prop_click");
        param.put("level", $this.activity.level);
        param.put("round", LevelInfo.getRound($this.activity.level));
        // status is 1 when at least one prop of type 1 (the hint count) is held, and 0 otherwise.
        param.put("status", GamePropsCountHelper.getInstance().getCount(1) > 0 ? 1 : 0);
        StatRecorder.record("path_idiomhero_game", param);

        // If hints are left but no timer exists, no hint is spent and no dialog opens; only the
        // statistic above is recorded.
        if (GamePropsCountHelper.getInstance().getCount(1) > 0) {
            if ($this.activity.gameTimer != null) {
                $this.activity.gameTimer.useHint();
                GamePropsCountHelper.getInstance().useProp(1);

                $this.activity.refreshHintCount();

                StatRecorder.record(StatEvents.STAT_PATH, "key_click_hint_prop_use", 1);
            }
        } else {
            // showHintPropDialog pauses the timer. It resumes when that dialog closes, or when the
            // got-dialog opened after an ad closes.
            $this.activity.showHintPropDialog();

            StatRecorder.record(StatEvents.STAT_PATH, "key_click_hint_prop_ad", 1);
        }
    }

    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        ClickAspect aspectOf = ClickAspect.aspectOf();
        Object[] objArr = new Object[]{this, v, joinPoint};
        aspectOf.onClick(new GamePlayActivity14ClickClosure(objArr).linkClosureAndJoinPoint(69648));
    }
}
