// Stand-in for OkGo's com.lzy.okgo.db.DownloadManager (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The records of saved download tasks by tag. This stand-in keeps them for the life of the
 * process (the library kept them in a database across runs).
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, Progress> records = new LinkedHashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** The saved record of this tag, or null. */
    public synchronized Progress get(String tag) {
        return records.get(tag);
    }

    public synchronized void replace(Progress progress) {
        records.put(progress.tag, progress);
    }

    public synchronized void delete(String tag) {
        records.remove(tag);
    }

}
