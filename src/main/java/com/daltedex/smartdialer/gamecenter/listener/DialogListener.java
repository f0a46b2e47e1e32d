package com.daltedex.smartdialer.gamecenter.listener;

/**
 * Callbacks of the prize result dialog: action is its button, close its close icon.
 */
public interface DialogListener {
    /**
     * Both run after the dialog is dismissed; which of the two runs tells which control was
     * tapped.
     */
    void action();

    void close();
}
