/*
 * Part of the server stand-in (see LocalServer): the endpoints that the Core area's code calls,
 * answered from in-memory state.
 */
package com.game.matrix_crazygame.server;

final class CoreApi {
    private CoreApi() {
    }

    static void register(LocalServer server) {
    }
}
