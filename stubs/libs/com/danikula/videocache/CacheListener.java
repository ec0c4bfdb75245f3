// Stand-in for danikula's AndroidVideoCache CacheListener (com.danikula.videocache), which no
// registry serves: hears how much of a URL the proxy has cached.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
