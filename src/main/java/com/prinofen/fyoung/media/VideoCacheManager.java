/*
 * Hands out one shared HttpProxyCacheServer from the videocache library and rebuilds it when a
 * caller asks for a different cache directory. A null directory returns the existing server, or
 * creates one in the library's default location. A non-null directory is compared with the one
 * recorded by createProxy; on a mismatch the old server is shut down before a new one is built.
 * Callers get whichever server is current, so a server obtained earlier may since have been shut
 * down.
 */
package com.prinofen.fyoung.media;

import android.content.Context;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

/**
 * 自定义视频缓存目录
 */
public class VideoCacheManager {

    private HttpProxyCacheServer proxyServer;
    private File cacheDir;

    private static VideoCacheManager instance = new VideoCacheManager();

    private VideoCacheManager() {

    }

    public static VideoCacheManager getInstance() {
        return instance;
    }

    public void unregisterCacheListener(CacheListener listener) {
        if(proxyServer != null) {
            proxyServer.unregisterCacheListener(listener);
        }
    }

    public HttpProxyCacheServer getProxy(Context context, File cacheDir) {
        if(cacheDir == null) {
            return getDefaultProxy(context);
        }

        // Directories match by absolute path, so distinct File objects for one folder reuse the
        // server; a server not built for a directory (the default one) is replaced.
        if(this.cacheDir == null || !this.cacheDir.getAbsolutePath().equals(cacheDir.getAbsolutePath())) {
            if(proxyServer != null) {
                proxyServer.shutdown();
            }
            proxyServer = createProxy(context, cacheDir);
            return proxyServer;
        } else {
            if(proxyServer == null) {
                proxyServer = createProxy(context, cacheDir);
            }
            return proxyServer;
        }
    }

    /**
     * Returns any existing server, even one built for a custom directory, and leaves cacheDir as
     * it is.
     */
    private HttpProxyCacheServer getDefaultProxy(Context context) {
        if(proxyServer == null) {
            proxyServer = createDefaultProxy(context);
        }
        return proxyServer;
    }

    private HttpProxyCacheServer createProxy(Context context, File cacheDir) {
        // The result of mkdirs is not checked; the builder gets the directory either way.
        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context);
        builder.cacheDirectory(cacheDir);
        // Recorded before building, so the next getProxy call compares against this directory.
        this.cacheDir = cacheDir;
        return builder.build();
    }

    private HttpProxyCacheServer createDefaultProxy(Context context) {
        return new HttpProxyCacheServer(context.getApplicationContext());
    }
}
