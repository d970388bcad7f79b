package com.sydalix.qoocam.ui.album.manager.download

import com.sydalix.qoocam.ui.album.data.KdMedia

/**
 * 下载队列中的download task， 把下载的文件与对应的downloadListener封装在一起
 */
class KdMediaDownloadTask(
        var kdMedia: KdMedia,
        var downloadListener: IDownloadListener? = null,
        var totalSize: Long = 0,
        var downloadedSize: Long = 0)
