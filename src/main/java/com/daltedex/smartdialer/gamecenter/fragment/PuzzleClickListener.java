/*
 * Handles taps on the puzzle tile through the click-tracking aspect. onClick wraps this listener,
 * the view and a join point built from the class-wide static part into a PuzzleClickClosure and
 * hands it to the aspect. The closure's run then calls handleClick.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.usage.StatRecorder;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PuzzleClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart clickStaticPart = null;

    final GameBodyFragment fragment;

    static {
        initStaticParts();
    }

    // builds the join point description handed to the click-tracking aspect
    private static void initStaticParts() {
        Factory factory = new Factory("GameBodyFragment.java", PuzzleClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.gamecenter.fragment.GameBodyFragment$3", "android.view.View", "v", "", "void"), 196);
    }

    /**
     * Runs when the aspect proceeds: it disables the fragment's idiom tile, which stays disabled
     * until GameBodyFragment.refresh re-enables it, then records a stat event tagged for this
     * game.
     */
    static final void handleClick(PuzzleClickListener listener, View view, JoinPoint joinPoint) {
        int i = PrefUtil.getKeyInt("key_cups_count", 0);
        int t = PrefUtil.getKeyInt("key_cups_total_count", 0);
        listener.fragment.mIdiomView.setEnabled(false);
        StatRecorder.recordExtraEvent("path_game_center", "game_center", "game_center", "puzzle");
    }

    PuzzleClickListener(GameBodyFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        ClickAspect aspectOf = ClickAspect.aspectOf();
        // Slots follow the indices PuzzleClickClosure reads back: listener, view, then join point.
        Object[] objArr = new Object[3];
        objArr[0] = this;
        objArr[1] = v;
        objArr[2] = joinPoint;
        aspectOf.onClick(new PuzzleClickClosure(objArr).linkClosureAndJoinPoint(69648));
    }
}
