/*
 * Part of the server stand-in (see LocalServer): the endpoints that the PixelPaint area's code calls,
 * answered from in-memory state.
 */
package com.game.matrix_crazygame.server;

final class PixelPaintApi {
    private PixelPaintApi() {
    }

    static void register(LocalServer server) {
    }
}
