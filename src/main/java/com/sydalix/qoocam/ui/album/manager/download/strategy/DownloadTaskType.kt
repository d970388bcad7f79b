package com.sydalix.qoocam.ui.album.manager.download.strategy

/**
 * Description:
 * 下载任务类型
 */
enum class DownloadTaskType {
    /**
     * 缩略图
     */
    THUMBNAIL,
    /**
     * 文件
     */
    MEDIA,
    /**
     * 云端 文件
     */
    CLOUD_MEDIA
}
