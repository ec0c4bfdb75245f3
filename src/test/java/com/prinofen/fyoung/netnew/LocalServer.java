package com.prinofen.fyoung.netnew;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A one-path HTTP server on 127.0.0.1 and a free port for the network tests: it answers every
 * request with the status and body set, and keeps what the last request carried.
 */
public class LocalServer implements HttpHandler {

    private final HttpServer server;
    /**
     * Plain fields read when the reply is sent, so a test sets them before its request starts.
     */
    public int status = 200;
    public String reply = "";

    public volatile String method;
    public volatile String path;
    public volatile String query;
    public volatile String contentType;
    public volatile String body;

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A context at / matches every path, so any path url() names reaches handle.
        server.createContext("/", this);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        // The raw query keeps its percent-encoding, which callers decode themselves.
        query = exchange.getRequestURI().getRawQuery();
        contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        // The request body is read to its end before any reply is sent.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        // The length is sent up front. An empty reply gives length 0, which HttpServer treats as a
        // chunked response.
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        // Closing the response body completes the exchange.
        os.close();
    }
}
