// Stand-in for OkServer's com.lzy.okserver.OkDownload (com.lzy.net:okserver is not served by any registry).
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The download manager: tasks by tag, the folder new tasks save into, and the pool (3 at a time)
 * that runs them.
 */
public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<>();
    private final ExecutorService executor;
    private String folder;

    private OkDownload() {
        folder = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newFixedThreadPool(3, runnable -> {
            Thread thread = new Thread(runnable, "OkDownload-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task with this tag, or a new one that downloads the request into the current folder. */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        synchronized (INSTANCE) {
            DownloadTask task = INSTANCE.taskMap.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request);
                INSTANCE.taskMap.put(tag, task);
            }
            return task;
        }
    }

    /** The task of a saved record (the record's request is downloaded again from where it stopped). */
    public static DownloadTask restore(Progress progress) {
        synchronized (INSTANCE) {
            DownloadTask task = INSTANCE.taskMap.get(progress.tag);
            if (task == null) {
                task = new DownloadTask(progress);
                INSTANCE.taskMap.put(progress.tag, task);
            }
            return task;
        }
    }

    public String getFolder() {
        return folder;
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public synchronized DownloadTask getTask(String tag) {
        return taskMap.get(tag);
    }

    public synchronized DownloadTask removeTask(String tag) {
        return taskMap.remove(tag);
    }

    /** Removes every task (the files stay); each task's listeners hear onRemove. */
    public void removeAll() {
        ArrayList<DownloadTask> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(taskMap.values());
        }
        for (DownloadTask task : tasks) {
            task.remove();
        }
    }
}
