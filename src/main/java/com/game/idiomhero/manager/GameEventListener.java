package com.game.idiomhero.manager;

/** Events during a level. */
public interface GameEventListener {
    /** The number of idioms solved in a row; 0 when the streak ends. */
    void onComboChanged(int combo);

    /** The first idiom is solved, so the level-1 guide text can go. */
    void hideGuide();
}
