package com.sydalix.qoocam.model.media.manage;

/**
 * Download worker of the media queues; its states are what the queues report to their
 * IDownLoadStateListener.
 */
public class DownloadWorker {

    /**
     * READY and DOWNLOADING while a file waits or runs, FINISH for one file, ALL_FINISH once the
     * queue is empty, ERROR and SDCARD_FULL when a file fails.
     */
    public enum DOWNLOAD_STATE {
        READY,
        DOWNLOADING,
        FINISH,
        ALL_FINISH,
        ERROR,
        SDCARD_FULL
    }
}
