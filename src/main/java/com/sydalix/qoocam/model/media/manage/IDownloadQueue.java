/*
 * Declares the download entry point: items are queued, started as one run, watched through
 * progress and state listeners, and stopped or cancelled. stopAllWaitResult and isFinish have
 * defaults, a no-op and false, so implementers need not provide them.
 */
package com.sydalix.qoocam.model.media.manage;

/**
 * 此接口作为下载入口。
 */
public interface IDownloadQueue {

    /**
     * The meaning and order of params is left to the implementation.
     */
    boolean queueDownload(String fileUrl, int mediaVersion, int id, int index, Object... params);

    void cancelDownload(String fileUrl);

    void stopAll();

    default void stopAllWaitResult(CancelDownLoadFinishListener cancelDownLoadFinishListener) {
    }

    /**
     * 删除当前下载任务未完成的文件
     */
    void cancelDownloadDeleteTemporary();

    boolean startDownload();

    void setProgressListener(IOnProgressListener listener);

    void setDownloadStateListener(IDownLoadStateListener listener);

    int getDownloadFileSize();

    int getDownloadFileFailedSize();

    boolean isDownloading();

    default boolean isFinish() {
        return false;
    }

    interface IOnProgressListener {
        void onProgressChanged(String fileUrl, int progress);
    }

    interface IDownLoadStateListener {
        void onDownLoadStateChange(String fileUrl, String saveUrl, DownloadWorker.DOWNLOAD_STATE finish);
    }

    interface CancelDownLoadFinishListener {
        void cancelFinish();
    }
}
