// Stand-in for the download library com.download.core (not served by any registry): what a
// DownloadTask reports, on its download thread.
package com.download.core.listener;

public interface DownloadListener {
    void onStart(String url);

    void onPause(String url);

    void onComplete(String url, String filepath);

    void onError(String url, String error);

    /** @param maxSize the file's length in bytes (0 while unknown) */
    void onProgress(String url, long maxSize, long currentSize);
}
