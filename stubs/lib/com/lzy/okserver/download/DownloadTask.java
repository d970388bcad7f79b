// Stand-in for OkServer's com.lzy.okserver.download.DownloadTask (com.lzy.net:okserver is not served by any registry).
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One file download: GETs the request's URL into folder/fileName on OkDownload's pool, going on
 * from the bytes already on disk (Range) when it runs again, and tells its listeners (on the main
 * thread) of start, progress (about every 300 ms), error, finish and removal.
 */
public class DownloadTask implements Runnable {
    private static final long REFRESH_MS = 300;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final Progress progress;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private volatile Call call;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = OkDownload.getInstance().getFolder();
        progress.request = request;
        progress.status = Progress.NONE;
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    /** Records the task (DownloadManager) so it can be found and restored by its tag. */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /** Queues the download unless it is already waiting or running; a finished file present on disk finishes at once. */
    public void start() {
        synchronized (progress) {
            int status = progress.status;
            if (status == Progress.WAITING || status == Progress.LOADING) {
                return;
            }
            if (status == Progress.FINISH && progress.filePath != null && new File(progress.filePath).exists()) {
                postFinish(new File(progress.filePath));
                return;
            }
            if (status == Progress.FINISH) {
                resetProgress();
            }
            progress.status = Progress.WAITING;
            progress.exception = null;
        }
        post(listener -> listener.onStart(progress));
        OkDownload.getInstance().getExecutor().execute(this);
    }

    /** Downloads again from the first byte. */
    public void restart() {
        pause();
        if (progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        synchronized (progress) {
            resetProgress();
            progress.status = Progress.NONE;
        }
        DownloadManager.getInstance().replace(progress);
        start();
    }

    /** Stops a waiting or running download; the bytes on disk stay for the next start. */
    public void pause() {
        synchronized (progress) {
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                progress.status = Progress.PAUSE;
                progress.speed = 0;
                Call running = call;
                if (running != null) {
                    running.cancel();
                }
            } else if (progress.status != Progress.FINISH && progress.status != Progress.ERROR) {
                progress.status = Progress.PAUSE;
            }
        }
    }

    public DownloadTask remove() {
        return remove(false);
    }

    /** Stops the download, forgets the task and its record, deletes the file if asked, then tells the listeners. */
    public DownloadTask remove(boolean isDeleteFile) {
        pause();
        if (isDeleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        DownloadManager.getInstance().delete(progress.tag);
        OkDownload.getInstance().removeTask(progress.tag);
        post(listener -> listener.onRemove(progress));
        return this;
    }

    private void resetProgress() {
        progress.currentSize = 0;
        progress.totalSize = -1;
        progress.fraction = 0;
        progress.speed = 0;
        progress.exception = null;
    }

    @Override
    public void run() {
        synchronized (progress) {
            if (progress.status != Progress.WAITING) {
                return;
            }
            progress.status = Progress.LOADING;
        }
        Response response = null;
        try {
            Request<?, ? extends Request> request = progress.request;
            if (request == null) {
                throw new IllegalStateException("the task has no request");
            }
            okhttp3.Request raw = request.generateRequest();
            File dir = new File(progress.folder == null ? OkDownload.getInstance().getFolder() : progress.folder);
            if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
                throw new IOException("cannot create " + dir);
            }
            if (progress.fileName == null || progress.fileName.isEmpty()) {
                List<String> segments = raw.url().pathSegments();
                String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
                // The file name comes only from the last segment of the request URL, or from
                // "download_" plus the current time when that segment is empty; OkServer's own
                // task names the file after the response arrives and can take the name from the
                // Content-Disposition header.
                progress.fileName = last.isEmpty() ? "download_" + System.currentTimeMillis() : last;
            }
            File file = new File(dir, progress.fileName);
            progress.filePath = file.getAbsolutePath();
            long start = progress.currentSize;
            if (start > 0 && file.length() < start) {
                start = 0;
            }
            if (start > 0) {
                raw = raw.newBuilder().header("Range", "bytes=" + start + "-").build();
            }
            Call newCall = request.getClient().newCall(raw);
            call = newCall;
            if (progress.status != Progress.LOADING) {
                return;
            }
            response = newCall.execute();
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), response.message());
            }
            if (response.code() != 206) {
                start = 0;
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("empty body");
            }
            long length = body.contentLength();
            progress.totalSize = length < 0 ? -1 : start + length;
            progress.currentSize = start;
            boolean finished = write(body.byteStream(), file, start);
            if (!finished) {
                return;
            }
            synchronized (progress) {
                progress.status = Progress.FINISH;
                progress.fraction = 1f;
                progress.totalSize = progress.currentSize;
                progress.speed = 0;
            }
            DownloadManager.getInstance().replace(progress);
            post(listener -> listener.onProgress(progress));
            postFinish(file);
        } catch (Throwable t) {
            synchronized (progress) {
                if (progress.status == Progress.PAUSE) {
                    return;
                }
                progress.status = Progress.ERROR;
                progress.exception = t;
                progress.speed = 0;
            }
            DownloadManager.getInstance().replace(progress);
            post(listener -> listener.onError(progress));
        } finally {
            call = null;
            if (response != null) {
                response.close();
            }
        }
    }

    /** Writes the body from offset start; false when paused or removed before the end. */
    private boolean write(InputStream in, File file, long start) throws IOException {
        try (InputStream input = in; RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(start);
            out.seek(start);
            byte[] buffer = new byte[8192];
            long lastRefresh = System.currentTimeMillis();
            long bytesSinceRefresh = 0;
            int n;
            while ((n = input.read(buffer)) != -1) {
                if (progress.status != Progress.LOADING) {
                    return false;
                }
                out.write(buffer, 0, n);
                bytesSinceRefresh += n;
                progress.currentSize += n;
                if (progress.totalSize > 0) {
                    progress.fraction = progress.currentSize * 1f / progress.totalSize;
                }
                long now = System.currentTimeMillis();
                if (now - lastRefresh >= REFRESH_MS) {
                    progress.speed = bytesSinceRefresh * 1000 / (now - lastRefresh);
                    lastRefresh = now;
                    bytesSinceRefresh = 0;
                    DownloadManager.getInstance().replace(progress);
                    post(listener -> listener.onProgress(progress));
                }
            }
        }
        return progress.status == Progress.LOADING;
    }

    private void postFinish(File file) {
        post(listener -> listener.onFinish(file, progress));
    }

    private interface Event {
        void deliver(DownloadListener listener);
    }

    private void post(Event event) {
        MAIN.post(() -> {
            List<DownloadListener> copy;
            synchronized (listeners) {
                copy = new ArrayList<>(listeners.values());
            }
            for (DownloadListener listener : copy) {
                event.deliver(listener);
            }
        });
    }
}
