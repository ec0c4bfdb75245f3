// Stand-in for the download library com.download.core (not served by any registry): one file
// fetched over HTTP (OkHttp) into "<name>.tmp" beside its target, with progress; a paused or broken
// download goes on from the bytes it has (a Range request) and the file takes its name when done.
package com.download.core.task;

import com.download.core.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask implements Runnable {
    private static final long PROGRESS_STEP = 64 * 1024;

    private final OkHttpClient client;
    private final String title;
    private final String url;
    private final File file;
    private volatile DownloadListener listener;
    private volatile boolean paused;
    private volatile boolean running;
    private volatile boolean complete;

    public DownloadTask(OkHttpClient client, String title, String narrator, String cover, String url,
                        File file, DownloadListener listener) {
        this.client = client;
        this.title = title;
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getFilepath() {
        return file.getAbsolutePath();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Marks the task to be started; the manager runs it on a download thread. */
    public synchronized boolean prepareStart() {
        if (running || complete) return false;
        paused = false;
        running = true;
        return true;
    }

    public void pause() {
        paused = true;
    }

    @Override
    public void run() {
        File part = new File(file.getPath() + ".tmp");
        try {
            DownloadListener l = listener;
            if (l != null) l.onStart(url);
            long have = part.length();
            Request.Builder request = new Request.Builder().url(url);
            if (have > 0) request.header("Range", "bytes=" + have + "-");
            try (Response response = client.newCall(request.build()).execute()) {
                if (response.code() == 416 && have > 0) {
                    finish(part, have);
                    return;
                }
                if (!response.isSuccessful() || response.body() == null) {
                    fail("HTTP " + response.code());
                    return;
                }
                boolean append = response.code() == 206;
                if (!append) have = 0;
                long length = response.body().contentLength();
                long maxSize = length < 0 ? 0 : have + length;
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(part, append)) {
                    byte[] buffer = new byte[8192];
                    long reported = have;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (paused) {
                            running = false;
                            l = listener;
                            if (l != null) l.onPause(url);
                            return;
                        }
                        out.write(buffer, 0, n);
                        have += n;
                        if (have - reported >= PROGRESS_STEP) {
                            reported = have;
                            l = listener;
                            if (l != null) l.onProgress(url, maxSize, have);
                        }
                    }
                }
                if (maxSize > 0 && have < maxSize) {
                    fail("connection closed at " + have + " of " + maxSize + " bytes");
                    return;
                }
                l = listener;
                if (l != null) l.onProgress(url, maxSize == 0 ? have : maxSize, have);
                finish(part, have);
            }
        } catch (IOException | RuntimeException e) {
            fail(String.valueOf(e.getMessage()));
        }
    }

    private void finish(File part, long size) {
        if (file.exists()) file.delete();
        if (!part.renameTo(file)) {
            fail("cannot write " + file);
            return;
        }
        complete = true;
        running = false;
        DownloadListener l = listener;
        if (l != null) l.onComplete(url, file.getAbsolutePath());
    }

    private void fail(String error) {
        running = false;
        DownloadListener l = listener;
        if (l != null) l.onError(url, error);
    }

    /** Stops the task and removes what it wrote. */
    public void delete() {
        paused = true;
        new File(file.getPath() + ".tmp").delete();
        file.delete();
    }
}
