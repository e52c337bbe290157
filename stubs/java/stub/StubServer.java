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
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers the app talks to, on 127.0.0.1: the remote-config server (the config of
 * data/config.json, Base64-encoded as many times as its enc_level says). Data files come from
 * stubs/data (or the test class path's stubdata/); "{base}" in them stands for this server's URL.
 * Run: java stubs/java/stub/StubServer.java [port]
 */
public class StubServer {
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config", this::config);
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

    /** A data file's text with {base} replaced by this server's URL. */
    public String data(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name);
        byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(new File("stubs/data", name).toPath());
        return new String(bytes, StandardCharsets.UTF_8).replace("{base}", getBaseUrl());
    }

    private void config(HttpExchange exchange) throws IOException {
        String config = data("config.json");
        Matcher level = Pattern.compile("\"enc_level\"\\s*:\\s*(-?\\d+)").matcher(config);
        int layers = level.find() ? Integer.parseInt(level.group(1)) : 0;
        for (int i = 0; i < layers; i++) {
            config = Base64.getEncoder().encodeToString(config.getBytes(StandardCharsets.UTF_8));
        }
        send(exchange, 200, config);
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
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
