/*
 * Part of the server stand-in (see LocalServer): the object storage bucket that the avatar upload
 * (PrizeUtil's head-image folder) puts its files into: a PUT keeps the body under its path, a GET
 * gives it back (404 for a path that nothing was put at).
 */
package com.game.matrix_crazygame.server;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ObjectStorageApi {
    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();

    private ObjectStorageApi() {
    }

    static void register(HttpServer server) {
        server.createContext("/example-bucket/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            if ("PUT".equals(exchange.getRequestMethod())) {
                OBJECTS.put(path, exchange.getRequestBody().readAllBytes());
                exchange.sendResponseHeaders(200, -1);
            } else if (OBJECTS.containsKey(path)) {
                exchange.sendResponseHeaders(200, OBJECTS.get(path).length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(OBJECTS.get(path));
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
    }
}
