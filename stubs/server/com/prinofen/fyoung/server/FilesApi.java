/*
 * Part of the stand-in for the app's backend: what it serves besides the API. Images (a PNG of
 * one colour per name, drawn here) and audio (a WAV tone per name, made here), the cloud image
 * host's form upload and the files stored through it, and the web pages the app's WebViews and
 * shares open (event detail, shared post/audio, terms and privacy).
 */
package com.prinofen.fyoung.server;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

class FilesApi {
    private final BackendServer server;
    private final Store store;

    FilesApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.prefix("files/img/", req -> new BackendServer.Raw(200, "image/png", png(req.path)));
        server.prefix("files/audio/", req -> ranged(req, wav(req.path)));
        server.prefix("cloud/", this::cloudFile);
        server.route("", this::upload);
        server.prefix("web/near/activityDetail/", this::eventPage);
        server.prefix("web/share/feed/", this::feedPage);
        server.prefix("web/share/audio/", this::audioPage);
        server.route("static/user-agreement/notice.html", req -> page("用户协议",
                "<p>欢迎使用本应用。使用前请阅读本协议。</p><p>客服电话：<a href=\"tel:400-000-0000\">400-000-0000</a></p>"));
        server.route("static/user-agreement/privacy.html", req -> page("隐私政策",
                "<p>我们只保存您登录和使用所需的信息：手机号、昵称和资料。</p><p>客服电话：<a href=\"tel:400-000-0000\">400-000-0000</a></p>"));
    }

    /** 64x64, one colour chosen by the name, with a darker frame. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        g.setColor(color.darker());
        g.fillRect(0, 0, 64, 64);
        g.setColor(color);
        g.fillRect(4, 4, 56, 56);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Five seconds of a sine tone whose pitch the name chooses: 8 kHz, 16-bit mono PCM. */
    static byte[] wav(String name) {
        int rate = 8000;
        int samples = rate * 5;
        double hz = 300 + (name.hashCode() & 0x1ff);
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        }
        return b.array();
    }

    /** The whole file, or with "Range: bytes=from-[to]" the part asked for (206; 416 past the end), as a resumed download asks. */
    static BackendServer.Raw ranged(Req req, byte[] file) {
        // A suffix range such as "bytes=-500" or a list of ranges does not match this pattern and
        // gets the whole file with status 200, which HTTP allows from a server that ignores Range.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)")
                .matcher(req.headers.containsKey("range") ? req.headers.get("range") : "");
        BackendServer.Raw raw;
        if (m.matches() && Integer.parseInt(m.group(1)) >= file.length) {
            raw = new BackendServer.Raw(416, "audio/wav", new byte[0]);
            raw.headers.put("Content-Range", "bytes */" + file.length);
        } else if (m.matches()) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? file.length - 1 : Math.min(file.length - 1, Integer.parseInt(m.group(2)));
            raw = new BackendServer.Raw(206, "audio/wav", java.util.Arrays.copyOfRange(file, from, to + 1));
            raw.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        } else {
            raw = new BackendServer.Raw(200, "audio/wav", file);
        }
        raw.headers.put("Accept-Ranges", "bytes");
        return raw;
    }

    /**
     * The cloud host's form upload: a multipart POST with token, key, file and the file's crc32.
     * The token must be one the API gave out, for that key; the answer carries the key and the
     * file's hash.
     */
    private Object upload(Req req) throws Exception {
        if (!"POST".equals(req.method)) {
            return page("fyoung", "<p>backend stand-in</p>");
        }
        String token = req.str("token");
        String key = store.uploadTokens.get(token);
        byte[] file = req.files.get("file");
        if (key == null || file == null || (!req.str("key").isEmpty() && !key.equals(req.str("key")))) {
            return cloudAnswer(401, "{\"error\":\"bad token or file\"}");
        }
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(file);
        if (!req.str("crc32").isEmpty() && !req.str("crc32").equals(String.valueOf(crc.getValue()))) {
            return cloudAnswer(406, "{\"error\":\"crc32 not match\"}");
        }
        store.uploadTokens.remove(token);
        store.cloudFiles.put(key, file);
        BackendServer.log("cloud stored " + key + " (" + file.length + " bytes)");
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        answer.addProperty("hash", etag(file));
        return cloudAnswer(200, answer.toString());
    }

    private static BackendServer.Raw cloudAnswer(int status, String json) {
        BackendServer.Raw raw = new BackendServer.Raw(status, "application/json", json.getBytes(StandardCharsets.UTF_8));
        raw.headers.put("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        return raw;
    }

    /** The host's content hash of a file up to 4 MB: URL-safe base64 of 0x16 and its SHA-1. */
    static String etag(byte[] data) throws Exception {
        // Files over 4 MB also get one SHA-1 of the whole file here, whereas the host hashes
        // larger files block by block under a different leading byte, so their hash differs from
        // the host's.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
        byte[] tagged = new byte[21];
        tagged[0] = 0x16;
        System.arraycopy(sha1, 0, tagged, 1, 20);
        return Base64.getUrlEncoder().encodeToString(tagged);
    }

    private Object cloudFile(Req req) {
        byte[] file = store.cloudFiles.get(req.path.substring("cloud/".length()));
        if (file == null) {
            return new BackendServer.Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        // Any stored file that lacks the JPEG start marker is labelled image/png here, even a GIF
        // or WebP, while the host serves each file with the type it recorded for it.
        boolean jpeg = file.length > 1 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8;
        return new BackendServer.Raw(200, jpeg ? "image/jpeg" : "image/png", file);
    }

    static BackendServer.Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        return new BackendServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int lastId(Req req) {
        String[] parts = req.path.split("/");
        try {
            return Integer.parseInt(parts[parts.length - 1]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object eventPage(Req req) {
        JsonObject ev = store.find("events", "id", lastId(req));
        if (ev == null) {
            return new BackendServer.Raw(404, "text/html; charset=utf-8", "<p>活动不存在</p>".getBytes(StandardCharsets.UTF_8));
        }
        String phone = ev.has("phone") ? "<p>报名电话：<a href=\"tel:" + escape(ev.get("phone").getAsString()) + "\">"
                + escape(ev.get("phone").getAsString()) + "</a></p>" : "";
        return page(ev.get("title").getAsString(), "<img src=\"" + store.url(ev.get("logo").getAsString()) + "\">"
                + "<p>时间：" + escape(ev.get("time").getAsString()) + "</p><p>地点：" + escape(ev.get("address").getAsString())
                + "</p><p>" + escape(ev.get("content").getAsString()) + "</p>" + phone);
    }

    private Object feedPage(Req req) {
        JsonObject p = store.posts.get(lastId(req));
        if (p == null) {
            return new BackendServer.Raw(404, "text/html; charset=utf-8", "<p>帖子不存在</p>".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject author = store.user(p.get("uid").getAsInt());
        String text = new com.google.gson.JsonParser().parse(p.get("postContent").getAsString()).getAsJsonObject().get("text").getAsString();
        return page(author.get("name").getAsString() + "的帖子", "<p>" + escape(text) + "</p><p>" + p.get("createTime").getAsString() + "</p>");
    }

    private Object audioPage(Req req) {
        JsonObject a = store.find("audios", "audioId", lastId(req));
        if (a == null) {
            return new BackendServer.Raw(404, "text/html; charset=utf-8", "<p>音频不存在</p>".getBytes(StandardCharsets.UTF_8));
        }
        return page(a.get("title").getAsString(), "<p>主播：" + escape(a.get("narrator").getAsString()) + "</p><p>"
                + escape(a.get("desc").getAsString()) + "</p><audio controls src=\"" + store.url(AudioApi.episodeUrl(a.get("audioId").getAsInt(), 1)) + "\"></audio>");
    }
}
