/*
 * Stand-in for the app's servers (the api.*.example hosts and the like): a game's server is not rebuilt
 * here. This is a small HTTP server on 127.0.0.1 that answers the endpoints the app's code calls from
 * its own in-memory state; each area registers its endpoints in its own *Api class.
 * The one setting: the system property "matrix.server" (set by start()) points the code's server hosts
 * at it, through the interceptor redirect() that the app's HTTP clients carry.
 */
package com.game.matrix_crazygame.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public final class LocalServer {
    public static final String PROPERTY = "matrix.server";

    public interface Handler {
        /** Returns the body: a String as it is, anything else as JSON. */
        Object handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** A parameter from the query, else from a JSON or form body; null when absent. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            JsonObject json = json();
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return body == null || body.startsWith("{") ? null : parseQuery(body).get(name);
        }

        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    private static LocalServer sInstance;
    private final Map<String, Handler> mRoutes = new ConcurrentHashMap<>();
    private final Gson mGson = new Gson();
    private HttpServer mServer;

    private LocalServer() {
    }

    /** Starts the server once and sets the property that points the code's hosts at it; returns its address.
     *  Each start begins from the game state's start (profile, sign-in, box, journey, withdrawals,
     *  coupons), so a run finds the same server whatever ran before it; accounts and settings stay. */
    public static synchronized String start() throws IOException {
        if (sInstance == null) {
            LocalServer server = new LocalServer();
            CoreApi.register(server);
            BusinessApi.register(server);
            GameCenterApi.register(server);
            GameApi.register(server);
            PixelPaintApi.register(server);
            MediationApi.register(server);
            server.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.mServer.createContext("/", server::serve);
            ObjectStorageApi.register(server.mServer);
            server.mServer.start();
            sInstance = server;
        }
        GameCenterApi.reset();
        GameApi.reset();
        PixelPaintApi.reset();
        String address = "http://127.0.0.1:" + sInstance.mServer.getAddress().getPort();
        System.setProperty(PROPERTY, address);
        return address;
    }

    public void route(String path, Handler handler) {
        mRoutes.put(path, handler);
    }

    /** Sends every request to the address in the "matrix.server" setting, when it is set. */
    public static Interceptor redirect() {
        return chain -> {
            String address = System.getProperty(PROPERTY);
            if (address == null) {
                return chain.proceed(chain.request());
            }
            HttpUrl to = HttpUrl.get(address);
            HttpUrl url = chain.request().url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        };
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        Request request = new Request(exchange.getRequestMethod(), path, parseQuery(exchange.getRequestURI().getRawQuery()),
                headers, read(exchange.getRequestBody()));
        Handler handler = mRoutes.get(path);
        int code = 200;
        String body;
        try {
            Object result = handler == null ? null : handler.handle(request);
            if (handler == null) {
                code = 404;
                body = "{\"result_code\":404,\"err_msg\":\"no such endpoint\"}";
            } else {
                body = result instanceof String ? (String) result : mGson.toJson(result);
            }
        } catch (Exception e) {
            code = 500;
            body = "{\"result_code\":500,\"err_msg\":" + mGson.toJson(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
