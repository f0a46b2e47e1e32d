/*
 * Part of the server stand-in (see LocalServer): the endpoints that the Mediation area's code calls,
 * answered from in-memory state.
 */
package com.game.matrix_crazygame.server;

final class MediationApi {
    private MediationApi() {
    }

    static void register(LocalServer server) {
    }
}
