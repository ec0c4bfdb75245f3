/*
 * Part of the stand-in for the app's backend: one request as the handlers read it. Parameters
 * come from the query, a form or multipart body, a JSON body's top-level values and the uid/token
 * headers, whichever the app's request builder used.
 */
package com.prinofen.fyoung.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

class Req {
    String method = "GET";
    String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    JsonObject json;
    byte[] body = new byte[0];

    /** A request made inside the server, as api/bulk makes one for each path it names. */
    Req(String pathAndQuery) {
        int q = pathAndQuery.indexOf('?');
        path = normalize(q < 0 ? pathAndQuery : pathAndQuery.substring(0, q));
        if (q >= 0) {
            parseForm(pathAndQuery.substring(q + 1), params);
        }
    }

    static Req read(HttpExchange ex) throws IOException {
        // The request line as sent: a path such as "//api/user" would read as a host in URI's parts.
        Req req = new Req(ex.getRequestURI().toString().replaceFirst("^[a-z]+://[^/]*", ""));
        req.method = ex.getRequestMethod();
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            // Only the first value of a repeated header is kept, unlike the JDK's header map,
            // which holds every value.
            req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        req.body = BackendServer.readAll(ex.getRequestBody());
        String type = req.headers.containsKey("content-type") ? req.headers.get("content-type") : "";
        String text = new String(req.body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            req.parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (text.trim().startsWith("{") && (type.contains("json") || !type.contains("form"))) {
            req.json = new JsonParser().parse(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : req.json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    req.params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else if (req.body.length > 0 && (type.contains("form-urlencoded") || type.isEmpty() || type.startsWith("text/plain"))) {
            parseForm(text, req.params);
        }
        for (String h : new String[]{"uid", "token"}) {
            if (req.headers.containsKey(h) && !req.params.containsKey(h)) {
                req.params.put(h, req.headers.get(h));
            }
        }
        return req;
    }

    /** "/api//user/" and "api/user" are one path. */
    static String normalize(String rawPath) {
        String p = BackendServer.decode(rawPath).replaceAll("/{2,}", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = BackendServer.decode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(key, eq < 0 ? "" : BackendServer.decode(pair.substring(eq + 1)));
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 2 <= body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String partHeaders = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = attribute(partHeaders, "name");
            if (name != null) {
                if (attribute(partHeaders, "filename") != null) {
                    files.put(name, content);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    int num(String name, int dflt) {
        try {
            return (int) Double.parseDouble(params.get(name).trim());
        } catch (Exception e) {
            return dflt;
        }
    }
}
