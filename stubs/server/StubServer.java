/*
 * Stand-in for the app's server (not the real one, which can't be had here): a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers /index.php?option=com_sted_mobile&controller=...&task=... from an in-memory
 * store seeded from stubs/server/seed.json. The token parameter is accepted, not checked (sign-in is not rebuilt).
 * An image path (/images/...) is answered with the uploaded photo that a stored item keeps for it ("photo_data" beside
 * "photo", "image_data" beside "image"), else with the plain placeholder stubs/server/placeholder.png.
 * Run standalone (README): mvn -q compile exec:java -Dexec.mainClass=server.StubServer -Dport=8080
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /** One call: answers a request's parameters (query, form and the fields of a JSON object body) with a JSON body. */
    public interface Handler {
        String handle(Request request);
    }

    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public String body = "";
        public JsonElement json;

        public String get(String name) {
            return params.get(name);
        }
    }

    public final JsonObject store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private int nextId = 1000;

    public StubServer(int port) throws IOException {
        store = JsonParser.parseString(Files.readString(Path.of("stubs/server/seed.json"))).getAsJsonObject();
        PermissionsApi.register(this);
        ProgressApi.register(this);
        VisitorsApi.register(this);
        ManageApi.register(this);
        MedicalApi.register(this);
        ObservationsApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers the call controller=...&task=... (task null for a call without a task). */
    public void on(String controller, String task, Handler handler) {
        routes.put(controller + "/" + task, handler);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** The list kept under the name in the store (created empty when missing). */
    public JsonArray list(String name) {
        if (!store.has(name)) store.add(name, new JsonArray());
        return store.getAsJsonArray(name);
    }

    /** The first object of the list whose field has the value, or null. */
    public static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && !item.get(field).isJsonNull() && item.get(field).getAsString().equals(value)) return item;
        }
        return null;
    }

    /** {"result": {flag: ok, "msg": msg}} with the given flag name ("success" or "complete"). */
    public static JsonObject result(String flag, boolean ok, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty(flag, ok);
        if (msg != null) result.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            byte[] image;
            synchronized (this) {
                image = uploaded(path.substring(1));
            }
            if (image != null) send(exchange, 200, "image/jpeg", image);
            else send(exchange, 200, "image/png", Files.readAllBytes(Path.of("stubs/server/placeholder.png")));
            return;
        }
        Request request = new Request();
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String trimmed = request.body.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            request.json = JsonParser.parseString(trimmed);
            if (request.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : request.json.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) request.params.putIfAbsent(e.getKey(), e.getValue().getAsString());
                }
            }
        } else {
            parseForm(request.body, request.params);
        }
        Handler handler = routes.get(request.get("controller") + "/" + request.get("task"));
        int status = handler == null ? 404 : 200;
        String answer;
        synchronized (this) {
            answer = handler == null ? result("success", false, "unknown call").toString() : handler.handle(request);
        }
        send(exchange, status, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The decoded "<name>_data" of the stored item (in any list of the store) whose field <name> is the path, or null. */
    private byte[] uploaded(String path) {
        for (String name : store.keySet()) {
            for (JsonElement item : list(name)) {
                for (Map.Entry<String, JsonElement> e : item.getAsJsonObject().entrySet()) {
                    JsonElement data = item.getAsJsonObject().get(e.getKey() + "_data");
                    if (data != null && e.getValue().isJsonPrimitive() && e.getValue().getAsString().equals(path)) return Base64.getMimeDecoder().decode(data.getAsString());
                }
            }
        }
        return null;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8).trim();
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(key, value);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.getInteger("port", 8080));
        System.out.println("Server stand-in on " + server.getBaseUrl());
    }
}
