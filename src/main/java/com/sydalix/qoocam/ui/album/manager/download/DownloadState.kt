package com.sydalix.qoocam.ui.album.manager.download

//列表当前下载状态
enum class DownloadState {
    /**
     * Returned per task type through DownloadService.getDownloadStatus.
     */
    UN_DOWNLOADED,//未下载
    READY,//准备下载
    DOWNLOADING,//下载中
    ;
}
