// Stand-in for the download library com.download.core (not served by any registry): holds the
// download tasks by URL and runs up to three at a time. Files go to the public Download folder.
package com.download.core;

import android.os.Environment;

import com.download.core.listener.DownloadListener;
import com.download.core.task.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.OkHttpClient;

public class DownloadManager {
    private static DownloadManager instance;

    /** The tasks by URL, in the order they were added. */
    public final Map<String, DownloadTask> tasks = Collections.synchronizedMap(new LinkedHashMap<String, DownloadTask>());
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "download");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized DownloadManager getInstance() {
        if (instance == null) instance = new DownloadManager();
        return instance;
    }

    private File directory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private static String fileName(String url) {
        String path = url.replaceAll("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("[^\\w.\\-]", "_");
        return name.isEmpty() ? Integer.toHexString(url.hashCode()) : name;
    }

    /** Adds a task for url; a task that is there already keeps running and gets the new listener. */
    public DownloadTask addTask(String title, String narrator, String cover, String url, DownloadListener listener) {
        synchronized (tasks) {
            DownloadTask task = tasks.get(url);
            if (task != null) {
                task.setListener(listener);
                return task;
            }
            task = new DownloadTask(client, title, narrator, cover, url, new File(directory(), fileName(url)), listener);
            tasks.put(url, task);
            return task;
        }
    }

    /** Starts or resumes the task of url. */
    public void startTask(String url) {
        DownloadTask task = tasks.get(url);
        if (task != null && task.prepareStart()) executor.execute(task);
    }

    public void pauseTask(String url) {
        DownloadTask task = tasks.get(url);
        if (task != null) task.pause();
    }

    public void pauseAll() {
        synchronized (tasks) {
            for (DownloadTask task : tasks.values()) task.pause();
        }
    }

    /** Forgets every task (the files stay). */
    public void clearTasks() {
        synchronized (tasks) {
            for (DownloadTask task : tasks.values()) task.pause();
            tasks.clear();
        }
    }

    /** Deletes the downloaded file at filepath and the task that made it. */
    public void delete(String filepath) {
        if (filepath == null) return;
        synchronized (tasks) {
            for (DownloadTask task : new ArrayList<>(tasks.values())) {
                if (filepath.equals(task.getFilepath())) {
                    task.delete();
                    tasks.remove(task.getUrl());
                }
            }
        }
        new File(filepath).delete();
    }
}
