/*
 * Replacement for the wristband app's server, which can't be had, written from the client's
 * contract: POST /Wristband/<method> with form fields, answered with the TResult envelope as JSON.
 * It also serves the file of the version it offers. Runs on the JDK's HTTP server, in memory.
 */
package com.selnetro.wristband.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's server on 127.0.0.1. start gives the base URL that the app's host setting takes.
 */
public final class WristbandServer {
    static final String PREFIX = "/Wristband/";
    static final String DOWNLOAD = "download/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A notice for the push service: the registration id it goes to, its text and its extras. */
    public record Push(String registrationId, String alert, String extras) {
    }

    private final Backend backend = new Backend();
    private HttpServer server;

    /** Starts on the port (0 takes a free one) and returns http://127.0.0.1:port/Wristband/. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    /**
     * Offers a version to apps with a lower version code; required is "1" (optional) or "2"
     * (forced). Its URL downloads the given file.
     */
    public void offerVersion(String versionName, int versionCode, String content, String required, byte[] apk) {
        synchronized (backend) {
            backend.offer(versionName, versionCode, content, required, apk);
        }
    }

    /** The feedback texts the user with this mobile sent, oldest first. */
    public List<String> feedback(String mobile) {
        synchronized (backend) {
            return backend.feedback(mobile);
        }
    }

    /** The notices made since the last call, for the push service to deliver. */
    public List<Push> takePushes() {
        synchronized (backend) {
            return backend.takePushes();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
            String method = exchange.getRequestMethod();
            if (method.equals("GET") && name.startsWith(DOWNLOAD)) {
                byte[] file;
                synchronized (backend) {
                    file = backend.download(name.substring(DOWNLOAD.length()));
                }
                send(exchange, file == null ? 404 : 200, "application/vnd.android.package-archive", file);
            } else if (method.equals("POST")) {
                Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String language = exchange.getRequestHeaders().getFirst("Accept-Language");
                String host = exchange.getRequestHeaders().getFirst("Host");
                Backend.Call call = new Backend.Call(params,
                        exchange.getRequestHeaders().getFirst("x-client-token"),
                        language != null && language.toLowerCase(Locale.ROOT).startsWith("zh"),
                        host != null ? host : "127.0.0.1:" + server.getAddress().getPort(),
                        versionCode(exchange.getRequestHeaders().getFirst("x-client-version-code")));
                byte[] json = null;
                synchronized (backend) {
                    Backend.Reply reply = backend.call(name, call);
                    if (reply != null) {
                        Map<String, Object> envelope = new LinkedHashMap<>();
                        envelope.put("busCode", reply.msgCode());
                        envelope.put("msgCode", reply.msgCode());
                        envelope.put("msg", reply.msg());
                        envelope.put("data", reply.data());
                        json = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
                    }
                }
                send(exchange, json == null ? 404 : 200, "application/json; charset=utf-8", json);
            } else {
                send(exchange, 405, null, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, null, null);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    /** An x-www-form-urlencoded UTF-8 body as a map. */
    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** An absent or unreadable version code counts as 0, so any offered version is newer. */
    private static int versionCode(String header) {
        try {
            return header == null ? 0 : Integer.parseInt(header.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Starts the server by itself: {@code WristbandServer [port] [apk versionCode versionName
     * required [content]]}, the optional part offering that file as a new version.
     */
    public static void main(String[] args) throws IOException {
        WristbandServer server = new WristbandServer();
        if (args.length >= 5) {
            server.offerVersion(args[3], Integer.parseInt(args[2]), args.length > 5 ? args[5] : null, args[4],
                    Files.readAllBytes(Path.of(args[1])));
        }
        System.out.println(server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
