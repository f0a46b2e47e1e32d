package com.daltedex.smartdialer.listener;

/** Decides, for one run of the alarm tasks, which targets run. */
public interface ITrigger {
    /**
     * True runs the target in this round; false skips it until a later round.
     */
    boolean accept(Target target);
}
