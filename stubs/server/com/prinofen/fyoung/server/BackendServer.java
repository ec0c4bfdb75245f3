/*
 * Stand-in for the app's backend HTTP API (config/ApiUrls), with its SMS gateway and cloud image
 * host. It runs on the JDK's HTTP server on a free port of 127.0.0.1, answers in the app's
 * envelope {code, message, result} and keeps what users do in memory; the catalogue comes from
 * stubs/server/data.json, and images and audio are made here.
 */
package com.prinofen.fyoung.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** What a handler answers: an API result goes into the envelope, a Raw is sent as it is. */
    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A refusal: answered as {code, message} with no result. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A non-envelope answer: a file, a page or the cloud host's reply. */
    static class Raw {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    final Store store;

    private BackendServer(JsonObject data) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store = new Store(data, this);
        new AccountApi(this).register();
        new AudioApi(this).register();
        new ClubApi(this).register();
        new FilesApi(this).register();
        http.createContext("/", this::exchange);
        http.setExecutor(executor);
    }

    /** Starts a server with the data file's catalogue on a free port of 127.0.0.1. */
    public static BackendServer start() {
        System.setProperty("java.awt.headless", "true");
        try {
            BackendServer server = new BackendServer(loadData());
            server.http.start();
            log("listening at " + server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** host:port of the cloud image host, for the upload SDK's zone setting. */
    public String cloudUploadHost() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** Where files stored through the cloud host are served: this plus the upload's key. */
    public String cloudBaseUrl() {
        return baseUrl() + "cloud/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last login code "sent" by SMS to this phone, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /** Marks an order paid, as the payment provider's notice would; only a test calls it. */
    public void markOrderPaid(String orderNo) {
        synchronized (store) {
            store.markPaid(orderNo);
        }
    }

    /** The user's latest order as JSON (with its status), or null; only a test calls it. */
    public String lastOrder(int uid) {
        synchronized (store) {
            String last = null;
            for (JsonObject o : store.orders.values()) {
                if (o.get("uid").getAsInt() == uid) {
                    last = o.toString();
                }
            }
            return last;
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start();
        System.out.println("Backend stand-in at " + server.baseUrl() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    static JsonObject loadData() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/data.json");
        byte[] bytes;
        if (in != null) {
            bytes = readAll(in);
        } else {
            File file = new File("stubs/server/data.json");
            if (!file.exists()) {
                file = new File(new File(BackendServer.class.getProtectionDomain().getCodeSource()
                        .getLocation().getPath()).getParentFile().getParentFile(), "stubs/server/data.json");
            }
            bytes = Files.readAllBytes(file.toPath());
        }
        return new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** path without leading slash, e.g. "api/user". */
    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Paths that carry arguments after the prefix, e.g. "api/order/prePay/". */
    void prefix(String prefix, Handler handler) {
        prefixes.put(prefix, handler);
    }

    /** Answers one path as the app would get it; api/bulk uses it for each path it names. */
    Object dispatch(Req req) {
        Handler handler = routes.get(req.path);
        if (handler == null) {
            for (Map.Entry<String, Handler> entry : prefixes.entrySet()) {
                if (req.path.startsWith(entry.getKey())) {
                    handler = entry.getValue();
                    break;
                }
            }
        }
        if (handler == null) {
            return new Raw(404, "text/plain; charset=utf-8", ("no such path: " + req.path).getBytes(StandardCharsets.UTF_8));
        }
        try {
            Object result;
            synchronized (store) {
                result = handler.handle(req);
            }
            return result instanceof Raw ? result : envelope(0, "ok", GSON.toJsonTree(result));
        } catch (Refusal r) {
            return envelope(r.code, r.getMessage(), null);
        } catch (Exception e) {
            log("error on " + req.path + ": " + e);
            return envelope(500, "server error: " + e.getMessage(), null);
        }
    }

    static JsonObject envelope(int code, String message, JsonElement result) {
        JsonObject rep = new JsonObject();
        rep.addProperty("code", code);
        rep.addProperty("message", message);
        rep.add("result", result);
        return rep;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Req req = Req.read(ex);
            Object answer = dispatch(req);
            log(ex.getRequestMethod() + " /" + req.path + " " + req.params
                    + (answer instanceof Raw ? " -> " + ((Raw) answer).status : " -> " + ((JsonObject) answer).get("code")));
            Raw raw = answer instanceof Raw ? (Raw) answer
                    : new Raw(200, "application/json; charset=utf-8", GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type);
            for (Map.Entry<String, String> h : raw.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(raw.body);
            out.close();
        } catch (RuntimeException e) {
            log("failed: " + e);
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
