/*
 * Serves every path from one context on 127.0.0.1. Any RuntimeException or IOException while
 * routing becomes a 500 whose body is the exception text. route checks /down first, then
 * /redirect, then strips /getonly, then tries /config, then /online, then the provider, and
 * answers 404 if none match. Config bodies are Base64-encoded once per enc_level, and a missing or
 * negative level leaves them plain. Online forms are kept only in memory, one CopyOnWriteArrayList
 * per path, and a GET returns the stored forms that contain every query pair. send passes -1 as
 * the length for an empty body, so no body is sent.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in for the servers the app talks to, on 127.0.0.1: the remote-config server (/config =
 * data/config.json, /config/NAME = data/config_NAME.json, Base64-encoded as many times as its
 * enc_level says), the IPTV provider (see Provider) and the app's online-account endpoints
 * (/online/NAME: POSTed forms with the fields data/online.json requires are stored per path, see
 * posted; a GET lists the stored forms that match its query). Helper paths: /down/... answers 503,
 * /redirect/REST answers 302 to /REST, /getonly/REST refuses POST (405) and serves a GET as /REST.
 * Data files come from stubs/data (or the test class path's stubdata/); "{base}" in them stands for
 * this server's URL and "{port}" for its port.
 * Run from the checkout root: javac -d /tmp/stubcls stubs/java/stub/*.java && java -cp /tmp/stubcls stub.StubServer [port]
 */
public class StubServer {
    private final HttpServer server;
    private final Provider provider = new Provider(this);
    private final Map<String, List<Map<String, String>>> posts = new ConcurrentHashMap<>();

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The forms accepted at a path such as "/online/add_m3u", oldest first. */
    public List<Map<String, String>> posted(String path) {
        return List.copyOf(posts.getOrDefault(path, List.of()));
    }

    /** A data file's text with {base} and {port} replaced by this server's. */
    public String data(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name);
        byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(new File("stubs/data", name).toPath());
        return new String(bytes, StandardCharsets.UTF_8).replace("{base}", getBaseUrl())
                .replace("{port}", String.valueOf(server.getAddress().getPort()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange, exchange.getRequestURI().getPath(), Forms.params(exchange));
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private void route(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (path.equals("/down") || path.startsWith("/down/")) {
            send(exchange, 503, "text/plain", "Service unavailable");
            return;
        }
        if (path.startsWith("/redirect/")) {
            String query = exchange.getRequestURI().getRawQuery();
            exchange.getResponseHeaders().set("Location", getBaseUrl()
                    + exchange.getRequestURI().getRawPath().substring("/redirect".length())
                    + (query == null ? "" : "?" + query));
            send(exchange, 302, "text/plain", "");
            return;
        }
        if (path.startsWith("/getonly/")) {
            if (exchange.getRequestMethod().equals("POST")) {
                send(exchange, 405, "text/plain", "POST not allowed");
                return;
            }
            path = path.substring("/getonly".length());
        }
        if (path.equals("/config")) {
            config(exchange, "config.json");
        } else if (path.matches("/config/\\w+")) {
            config(exchange, "config_" + path.substring("/config/".length()) + ".json");
        } else if (path.startsWith("/online/")) {
            online(exchange, path, params);
        } else if (!provider.handle(exchange, path, params)) {
            send(exchange, 404, "text/plain", "Not found");
        }
    }

    private void config(HttpExchange exchange, String file) throws IOException {
        String config;
        try {
            config = data(file);
        } catch (NoSuchFileException e) {
            send(exchange, 404, "text/plain", "No such config");
            return;
        }
        Matcher level = Pattern.compile("\"enc_level\"\\s*:\\s*(-?\\d+)").matcher(config);
        int layers = level.find() ? Integer.parseInt(level.group(1)) : 0;
        for (int i = 0; i < layers; i++) {
            config = Base64.getEncoder().encodeToString(config.getBytes(StandardCharsets.UTF_8));
        }
        send(exchange, 200, "text/plain", config);
    }

    private void online(HttpExchange exchange, String path, Map<String, String> form) throws IOException {
        Object required = Json.map(Json.parse(data("online.json"))).get(path.substring("/online/".length()));
        if (required == null) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        List<Map<String, String>> stored = posts.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>());
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 200, "application/json", Json.write(stored.stream()
                    .filter(f -> f.entrySet().containsAll(form.entrySet())).collect(Collectors.toList())));
            return;
        }
        for (Object name : Json.list(required)) {
            if (form.getOrDefault((String) name, "").isEmpty()) {
                send(exchange, 400, "application/json", "{\"error\":true,\"status\":\"missing " + name + "\"}");
                return;
            }
        }
        stored.add(Collections.unmodifiableMap(form));
        send(exchange, 200, "application/json", "{\"error\":false,\"status\":\"ok\",\"count\":" + stored.size() + "}");
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start();
        System.out.println("Stub server on " + stub.getBaseUrl());
    }
}
