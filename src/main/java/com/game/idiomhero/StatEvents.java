package com.game.idiomhero;

/**
 * Stat paths of the game module.
 */
public class StatEvents {
    /**
     * Both constants hold the same string. One names a record's path and the other its category.
     */
    public static final String STAT_PATH = "path_idiomhero";
    public static final String CATEGORY = "path_idiomhero";
}
