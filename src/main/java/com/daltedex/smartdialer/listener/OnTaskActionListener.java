package com.daltedex.smartdialer.listener;

import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;

/** Hears when a task card's game is to be started. */
public interface OnTaskActionListener {
    /**
     * Called with the card's game; the listener decides how to start it.
     */
    void onStartGame(GameBodyCell gameData);
}
