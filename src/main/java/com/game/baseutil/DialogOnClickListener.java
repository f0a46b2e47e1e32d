package com.game.baseutil;

/**
 * Clicks and events of a dialog; every method is a no-op, so a listener overrides only the ones it
 * needs.
 */
public abstract class DialogOnClickListener {

    public void onCloseClick() {
    }

    public void onLeftClick() {
    }

    public void onRightClick() {
    }

    public void onBottomClick() {
    }

    public void onDismiss() {
    }

    /**
     * Carries whatever data a dialog hands out. The type is left to each dialog.
     */
    public void onNotifyData(Object data) {
    }
}
