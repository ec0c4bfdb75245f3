/*
 * Starts a local JDK HTTP origin that serves a fixed byte payload at /v.mp4 and counts its
 * requests. It then reads the payload twice through the HttpProxyCacheServer that
 * VideoCacheManager returns for a custom cache directory. One origin hit and a non-empty directory
 * show that the second read came from the proxy's cache. The origin is stopped after each test.
 */
package com.prinofen.fyoung.media;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheManagerTest {

    private HttpServer origin;

    @After
    public void tearDown() {
        // origin is still null if the test failed before creating it, and the guard keeps tearDown
        // from throwing then.
        if (origin != null) origin.stop(0);
    }

    /**
     * The default proxy exists first; asking for a custom directory then gives a proxy that keeps
     * what it fetched there, and a second read of the same video is served without the origin.
     */
    @Test
    public void customDirectoryProxyServesAFetchedVideoFromItsCache() throws Exception {
        final byte[] video = "not really a video, but bytes".getBytes(StandardCharsets.UTF_8);
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back to build the URL below.
        origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/v.mp4", exchange -> {
            hits.incrementAndGet();
            // The payload's length is sent up front, so the response carries a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        origin.start();
        String url = "http://127.0.0.1:" + origin.getAddress().getPort() + "/v.mp4";

        Context context = RuntimeEnvironment.getApplication();
        VideoCacheManager manager = VideoCacheManager.getInstance();
        // The default proxy is requested first, so the custom-directory request comes while a
        // proxy already exists.
        manager.getProxy(context, null);
        File dir = new File(context.getCacheDir(), "custom-video");
        HttpProxyCacheServer proxy = manager.getProxy(context, dir);

        assertArrayEquals(video, read(proxy.getProxyUrl(url)));
        assertArrayEquals(video, read(proxy.getProxyUrl(url)));
        assertEquals(1, hits.get());
        assertTrue(dir.list().length > 0);
    }

    private static byte[] read(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies in 4 KB chunks until read reports end of stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
