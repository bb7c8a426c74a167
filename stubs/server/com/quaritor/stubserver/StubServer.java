/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server (JDK httpserver +
 * Gson) on a free local port, with its data loaded from seed.json beside this file and kept in
 * memory (seed.json holds the school, its classes and people; each seed-*.json the data of one
 * part, served by the *Routes class of that part). Every answer is {"code", "message", "data"}; code 0 is success. Logging in sets a
 * session cookie, and the calls after it act for that user. Each endpoint does its work on the
 * data: what is posted is stored, lists are computed from what is stored.
 */
package com.quaritor.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StubServer {

    /** A call the server refuses, with the message the user sees. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call: its parameters (query and form) and the logged-in user, if any. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final String path;
        JsonObject user;
        String session;

        Request(String path) {
            this.path = path;
        }

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
        }

        public JsonObject user() throws ApiError {
            if (user == null) {
                throw new ApiError(401, "请先登录");
            }
            return user;
        }
    }

    public interface Handler {
        Object handle(Request request) throws ApiError;
    }

    final Gson gson = new Gson();
    final JsonObject db;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private HttpServer http;

    public StubServer() {
        db = new JsonObject();
        for (String name : new String[]{"seed.json", "seed-dynamic.json", "seed-school.json", "seed-live.json", "seed-im.json", "seed-poi.json"}) {
            InputStream seed = StubServer.class.getResourceAsStream(name);
            JsonObject tables = new JsonParser().parse(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
                db.add(table.getKey(), table.getValue());
            }
        }
        UserRoutes.register(this);
        DynamicRoutes.register(this);
        SchoolRoutes.register(this);
        LiveRoutes.register(this);
        ImRoutes.register(this);
        PoiRoutes.register(this);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public synchronized StubServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    public JsonObject find(String table, String field, String value) {
        for (JsonElement row : table(table)) {
            JsonElement cell = row.getAsJsonObject().get(field);
            if (cell != null && !cell.isJsonNull() && cell.getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** Starts a session for the user and answers the cookie value. */
    String login(Request request, JsonObject user) {
        request.session = UUID.randomUUID().toString();
        sessions.put(request.session, user);
        return request.session;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Request request = new Request(path);
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), request.params);
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null && cookie.startsWith("sid=")) {
            request.user = sessions.get(cookie.substring(4));
        }
        JsonObject answer = new JsonObject();
        Handler handler = routes.get(path);
        try {
            if (handler == null) {
                throw new ApiError(404, "没有这个接口: " + path);
            }
            answer.add("data", gson.toJsonTree(handler.handle(request)));
            answer.addProperty("code", 0);
            answer.addProperty("message", "ok");
        } catch (ApiError e) {
            answer.addProperty("code", e.code);
            answer.addProperty("message", e.getMessage());
        }
        if (request.session != null) {
            exchange.getResponseHeaders().add("Set-Cookie", "sid=" + request.session + "; Path=/");
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static void parse(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
