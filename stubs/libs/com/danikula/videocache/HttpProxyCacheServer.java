// Stand-in for danikula's AndroidVideoCache HttpProxyCacheServer (com.danikula.videocache), which
// no registry serves: a local HTTP proxy on 127.0.0.1. A player asks it for getProxyUrl(url); the
// first request fetches url (OkHttp) into the cache directory while passing it on, later ones are
// served from the cached file, with byte ranges.
package com.danikula.videocache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpProxyCacheServer {
    private static final Pattern RANGE = Pattern.compile("[Rr]ange:\\s*bytes=(\\d+)-");

    private final File cacheDir;
    private final ServerSocket serverSocket;
    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, Object> urlLocks = new HashMap<>();
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "video-cache");
            thread.setDaemon(true);
            return thread;
        }
    });

    public HttpProxyCacheServer(Context context) {
        this(new File(context.getCacheDir(), "video-cache"));
    }

    private HttpProxyCacheServer(File cacheDir) {
        this.cacheDir = cacheDir;
        // Nothing here caps or evicts the cache directory, whereas the library by default keeps it
        // under a total size limit and removes the least recently used files.
        cacheDir.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the video cache proxy", e);
        }
        workers.execute(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        workers.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        });
                    } catch (IOException e) {
                        // closed by shutdown()
                    }
                }
            }
        });
    }

    /** The address at which the proxy serves url. */
    public String getProxyUrl(String url) {
        try {
            // The address always points at the proxy, even once the file is fully cached; the
            // library's getProxyUrl(url) answers a file URI of the cached copy in that case.
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void registerCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) listeners.put(url, list = new CopyOnWriteArrayList<>());
            list.add(listener);
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        synchronized (listeners) {
            for (List<CacheListener> list : listeners.values()) list.remove(listener);
        }
    }

    public void shutdown() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        workers.shutdownNow();
    }

    private File cacheFile(String url) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder name = new StringBuilder();
            for (byte b : md5.digest(url.getBytes("UTF-8"))) name.append(String.format("%02x", b));
            String path = url.replaceAll("[?#].*$", "");
            int dot = path.lastIndexOf('.');
            if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) name.append(path.substring(dot));
            return new File(cacheDir, name.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object lockFor(String url) {
        synchronized (urlLocks) {
            Object lock = urlLocks.get(url);
            if (lock == null) urlLocks.put(url, lock = new Object());
            return lock;
        }
    }

    private void notifyListeners(File file, String url, int percents) {
        List<CacheListener> list;
        synchronized (listeners) {
            list = listeners.get(url);
        }
        if (list == null) return;
        // Listeners are called on the worker thread that fetches; the library passes these calls
        // on to the main thread.
        for (CacheListener listener : list) listener.onCacheAvailable(file, url, percents);
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            long offset = 0;
            String header;
            while ((header = reader.readLine()) != null && header.length() > 0) {
                Matcher range = RANGE.matcher(header);
                if (range.find()) offset = Long.parseLong(range.group(1));
            }
            if (requestLine == null || requestLine.split(" ").length < 2) return;
            String url = URLDecoder.decode(requestLine.split(" ")[1].substring(1), "UTF-8");
            OutputStream out = socket.getOutputStream();
            File file = cacheFile(url);
            // Holding the lock across fetch makes a second request for the same url wait until the
            // whole download ends, while the library lets several clients read one download as its
            // bytes arrive.
            synchronized (lockFor(url)) {
                if (!file.exists()) {
                    fetch(url, file, out, offset);
                    return;
                }
            }
            sendFile(file, out, offset);
        } catch (IOException e) {
            // the player went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void writeHead(OutputStream out, long offset, long length, String type) throws IOException {
        StringBuilder head = new StringBuilder(offset > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Content-Type: ").append(type).append("\r\nAccept-Ranges: bytes\r\n");
        if (length >= 0) {
            head.append("Content-Length: ").append(length - offset).append("\r\n");
            if (offset > 0) head.append("Content-Range: bytes ").append(offset).append('-')
                    .append(length - 1).append('/').append(length).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes("UTF-8"));
    }

    private void sendFile(File file, OutputStream out, long offset) throws IOException {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        writeHead(out, offset, file.length(), type == null ? "application/octet-stream" : type);
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        }
        out.flush();
    }

    /** Fetches url whole into the cache, passing on to the player what lies from offset on. */
    private void fetch(String url, File file, OutputStream out, long offset) throws IOException {
        File part = new File(file.getPath() + ".download");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                out.write(("HTTP/1.1 " + response.code() + " Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                return;
            }
            long length = response.body().contentLength();
            String type = response.header("Content-Type", "application/octet-stream");
            boolean playerGone = false;
            try {
                writeHead(out, offset, length, type);
            } catch (IOException e) {
                playerGone = true;
            }
            long done = 0;
            int reported = -1;
            try (InputStream in = response.body().byteStream(); OutputStream cache = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    cache.write(buffer, 0, n);
                    if (!playerGone && done + n > offset) {
                        int from = (int) Math.max(0, offset - done);
                        try {
                            out.write(buffer, from, n - from);
                        } catch (IOException e) {
                            playerGone = true;
                        }
                    }
                    done += n;
                    if (length > 0 && (int) (done * 100 / length) != reported) {
                        reported = (int) (done * 100 / length);
                        if (reported < 100) notifyListeners(part, url, reported);
                    }
                }
            }
            if (length >= 0 && done != length) {
                part.delete();
                return;
            }
            if (part.renameTo(file)) notifyListeners(file, url, 100);
            if (!playerGone) out.flush();
        }
    }

    public static final class Builder {
        private final Context context;
        private File cacheDir;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder cacheDirectory(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDir != null ? cacheDir : new File(context.getCacheDir(), "video-cache"));
        }
    }
}
