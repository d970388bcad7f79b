/*
 * Downloads template files one URL at a time into FileUtils.TEMPLATE_DIR. Callers queue URLs with
 * submitWorker and then call startDownload, which takes the head of the queue and passes it to
 * fileDownload. fileDownload either skips a file already on disk or starts an OkGo GET whose
 * onFinish calls startDownload again, so the queue drains in order.
 */
package com.sydalix.qoocam.model.template;

import com.sydalix.qoocam.model.media.manage.FileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class DownloadTemplateManager {
    private Queue<String> mDownloadQueue = new LinkedBlockingDeque<>();
    private static DownloadTemplateManager instance;
    public static DownloadTemplateManager getInstance() {
        if (instance == null ) {
            instance = new DownloadTemplateManager();
        }
        return instance;
    }
    /** Told of each file whose download fails (the template details screen shows it), or null. */
    private Runnable mOnFailed;
    private DownloadTemplateManager() {
    }
    public void setOnFailed(Runnable onFailed) {
        mOnFailed = onFailed;
    }
    public void submitWorker (String strDownLoadPath) {
        mDownloadQueue.offer(strDownLoadPath);
    }
    /**
     * An empty queue ends the download chain here, because poll returns null.
     */
    public void startDownload() {
        String strDownLoadPath = mDownloadQueue.poll();
        if(strDownLoadPath != null) {
            fileDownload(strDownLoadPath);
        }
    }
    public void stopDownload() {
    }
    /**
     * Only pending URLs are dropped; a request already running still finishes, and its onFinish
     * then polls the emptied queue.
     */
    public void clearTask() {
        mDownloadQueue.clear();
    }
    public void fileDownload(String strDownLoadPath) {
        String strFileName = FileUtils.getFileName(strDownLoadPath);
        File file = new File(FileUtils.TEMPLATE_DIR+ strFileName);
        // An existing file counts as done, so the next URL is taken with no request; this
        // recursion runs on the caller's thread.
        if (file.exists()) {
            startDownload();
            return;
        }
        OkGo.<File>get(strDownLoadPath)
                .tag(this)
                .execute(new FileCallback(FileUtils.TEMPLATE_DIR, strFileName) {
                    @Override
                    public void onSuccess(Response<File> response) {

                    }
                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        if (mOnFailed != null) {
                            mOnFailed.run();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Reached after success or error, so one failed file does not stop the
                        // rest of the queue.
                        startDownload();
                    }
                });
    }
}
