package com.game.baseutil.withdraw.view;

/** Buttons of the withdraw dialogs. */
public interface WithdrawDialogListener {
    /**
     * These are called from click handlers on the main thread. A listener may leave any of them
     * empty.
     */
    void onCloseClick();

    void onConfirmClick();

    void onLeftClick();

    void onRightClick();
}
