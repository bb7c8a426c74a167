/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server (JDK httpserver +
 * Gson) on a free local port, with its data loaded from seed.json beside this file and kept in
 * memory (seed.json holds the school, its classes and people; each seed-*.json the data of one
 * part, served by the *Routes class of that part). Every answer is {"code", "message", "data"}; code 0 is success. Logging in sets a
 * session cookie, and the calls after it act for that user. Each endpoint does its work on the
 * data: what is posted is stored, lists are computed from what is stored. Pictures posted to
 * upload/<folder> (multipart, part "file") are kept in memory and served back raw under
 * files/<folder>/<name>, as are the files shipped beside this class under files/.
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
import java.time.Clock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    /** The server's clock: today, and the periods counted back from it; a test may fix it. */
    public static Clock clock = Clock.systemDefaultZone();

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
        /** Every value of each parameter, for those sent several times (arrays). */
        final Map<String, List<String>> lists = new HashMap<>();
        /** The file parts of a multipart call, by part name. */
        final Map<String, Upload> files = new HashMap<>();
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

        /** Every value sent for the parameter, in order; empty when it was not sent. */
        public List<String> getAll(String name) {
            List<String> values = lists.get(name);
            return values == null ? new ArrayList<String>() : values;
        }

        public JsonObject user() throws ApiError {
            if (user == null) {
                throw new ApiError(401, "请先登录");
            }
            return user;
        }
    }

    /** A file sent in a multipart call, or one kept in the file store. */
    static class Upload {
        final String name;
        final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    public interface Handler {
        Object handle(Request request) throws ApiError;
    }

    final Gson gson = new Gson();
    final JsonObject db;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** Uploaded files by their path under files/, e.g. "dynamic/3_a.jpg". */
    private final Map<String, Upload> store = new HashMap<>();
    private HttpServer http;
    private final AtomicInteger busy = new AtomicInteger();
    private volatile long lastAnswer;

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
        http.createContext("/", exchange -> {
            busy.incrementAndGet();
            try {
                serve(exchange);
            } finally {
                lastAnswer = System.nanoTime();
                busy.decrementAndGet();
            }
        });
        http.start();
        return this;
    }

    /** Whether no call is being served and none was answered in the last few milliseconds. */
    public boolean quiet() {
        return busy.get() == 0 && System.nanoTime() - lastAnswer > 30_000_000L;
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

    /** Ends a session: its calls are refused from now on. */
    void logout(String session) {
        sessions.remove(session);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        if (path.startsWith("files/")) {
            serveFile(exchange, path.substring("files/".length()));
            return;
        }
        Request request = new Request(path);
        parse(exchange.getRequestURI().getRawQuery(), request);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), request);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(type, body, request);
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null && cookie.startsWith("sid=")) {
            request.user = sessions.get(cookie.substring(4));
        }
        JsonObject answer = new JsonObject();
        Handler handler = routes.get(path);
        if (handler == null && path.startsWith("upload/") && path.indexOf('/', "upload/".length()) < 0) {
            handler = this::upload;
        }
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

    private static void parse(String raw, Request into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            put(into, key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void put(Request into, String key, String value) {
        into.params.put(key, value);
        List<String> values = into.lists.get(key);
        if (values == null) {
            values = new ArrayList<>();
            into.lists.put(key, values);
        }
        values.add(value);
    }

    /** Splits a multipart/form-data body: text parts become parameters, file parts files. */
    private static void parseMultipart(String type, byte[] body, Request into) {
        String boundary = null;
        for (String attribute : type.split(";")) {
            attribute = attribute.trim();
            if (attribute.startsWith("boundary=")) {
                boundary = attribute.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int contentStart = headersEnd + headerEnd.length;
            int contentEnd = next - 2;
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = null;
            String fileName = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    fileName = attribute(line, "filename");
                }
            }
            if (name != null) {
                if (fileName != null) {
                    into.files.put(name, new Upload(fileName, content));
                } else {
                    put(into, name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attribute(String header, String name) {
        for (String attribute : header.split(";")) {
            attribute = attribute.trim();
            if (attribute.startsWith(name + "=")) {
                return attribute.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** upload/<folder>: keeps the "file" part and answers the address it is served at. */
    private Object upload(Request request) throws ApiError {
        request.user();
        Upload file = request.files.get("file");
        if (file == null || file.bytes.length == 0) {
            throw new ApiError(1, "请选择要上传的文件");
        }
        String folder = request.path.substring("upload/".length());
        String name = (store.size() + 1) + "_" + file.name.replaceAll("[^A-Za-z0-9._-]", "_");
        store.put(folder + "/" + name, file);
        return url() + "files/" + folder + "/" + name;
    }

    /** files/<path>: an uploaded file, else one shipped under files/ beside this class; raw bytes. */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        read(exchange.getRequestBody());
        byte[] out = null;
        Upload uploaded = store.get(path);
        if (uploaded != null) {
            out = uploaded.bytes;
        } else if (!path.contains("..")) {
            InputStream shipped = StubServer.class.getResourceAsStream("files/" + path);
            if (shipped != null) {
                try (InputStream in = shipped) {
                    out = read(in);
                }
            }
        }
        if (out == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", contentType(path));
        if (exchange.getRequestMethod().equals("HEAD") || out.length == 0) {
            exchange.getResponseHeaders().add("Content-Length", String.valueOf(out.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static String contentType(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "pdf":
                return "application/pdf";
            case "html":
            case "htm":
                return "text/html; charset=utf-8";
            case "txt":
                return "text/plain; charset=utf-8";
            case "mp4":
                return "video/mp4";
            case "mp3":
                return "audio/mpeg";
            default:
                return "application/octet-stream";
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
