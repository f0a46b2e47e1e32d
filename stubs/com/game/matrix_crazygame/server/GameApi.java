/*
 * Part of the server stand-in (see LocalServer): the endpoints that the Game area's code calls,
 * answered from in-memory state.
 */
package com.game.matrix_crazygame.server;

final class GameApi {
    private GameApi() {
    }

    static void register(LocalServer server) {
    }
}
