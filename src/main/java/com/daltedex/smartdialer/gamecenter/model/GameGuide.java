package com.daltedex.smartdialer.gamecenter.model;

/**
 * The game the new-user guide points at (by its launch mode) and the guide's picture.
 */
public class GameGuide {
    /**
     * Either field stays null when the config omits it.
     */
    public String launchMode;
    public String guideImg;
}
