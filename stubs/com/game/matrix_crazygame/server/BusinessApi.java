/*
 * Part of the server stand-in (see LocalServer): the endpoints that the Business area's code calls,
 * answered from in-memory state.
 */
package com.game.matrix_crazygame.server;

final class BusinessApi {
    private BusinessApi() {
    }

    static void register(LocalServer server) {
    }
}
