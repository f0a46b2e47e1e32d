/*
 * Part of the server stand-in (see LocalServer): the endpoints that the GameCenter area's code calls,
 * answered from in-memory state.
 */
package com.game.matrix_crazygame.server;

final class GameCenterApi {
    private GameCenterApi() {
    }

    static void register(LocalServer server) {
    }
}
