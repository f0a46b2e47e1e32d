package com.game.idiomhero.manager;

/** The end of a level: every idiom filled in, or the clock ran out. */
public interface GameListener {
    /**
     * At most one of the two is called per level, and only after the clock has stopped.
     */
    void onGamePassed();

    void onGameFailed();
}
