package com.daltedex.module_pixelpaint.commercial.ads.presenter;

/**
 * An interaction (such as a prop given for a video) that a reward presenter carries out.
 */
public class PresentTask {
    public final int interaction;

    public PresentTask(int interaction) {
        this.interaction = interaction;
    }
}
