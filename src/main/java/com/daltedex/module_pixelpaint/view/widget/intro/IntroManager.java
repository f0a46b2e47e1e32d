package com.daltedex.module_pixelpaint.view.widget.intro;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Whether the puzzle's first-play intro has been shown; the puzzle screen marks it once the first
 * board is ready.
 */
public class IntroManager {
    private static final String KEY_PUZZLE_INTRO_WORKED = "puzzle_intro_worked";
    private static final IntroManager sInst = new IntroManager();

    public static IntroManager getInst() {
        return sInst;
    }

    public boolean isPuzzleIntroWorked() {
        // Kept in preferences, so it survives restarts; it stays false until
        // setPuzzleIntroWorked() is first called.
        return PrefUtil.getKeyBoolean(KEY_PUZZLE_INTRO_WORKED, false);
    }

    public void setPuzzleIntroWorked() {
        // Nothing here clears it; once set, it stays true.
        PrefUtil.setKey(KEY_PUZZLE_INTRO_WORKED, true);
    }
}
