/*
 * Re-enables the hint button when run, but only while the activity is alive, so a delayed post
 * cannot touch a finished screen.
 */
package com.game.idiomhero.crosswords;

import com.daltedex.module_pixelpaint.util.ContextUtil;

class GamePlayActivity$14$1 implements Runnable {
    final GamePlayActivity$14 clickListener;

    GamePlayActivity$14$1(GamePlayActivity$14 gamePlayActivityClass) {
        clickListener = gamePlayActivityClass;
    }

    public void run() {
        if (ContextUtil.activityIsAlive(clickListener.activity)) {
            clickListener.activity.hintProp.setEnabled(true);
        }
    }
}
