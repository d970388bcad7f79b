package com.sydalix.qoocam.model.thumbnail

import android.widget.ImageView
import com.sydalix.qoocam.model.media.Media

/**
 * One task of FileDownLoadManager's queue: taskType 0 is a thumbnail (media, imageView), 1 a batch
 * of media files (downloadMedias), 2 tag info for one media (media, tagResultListener).
 */
class MediaDownload {
    var taskType: Int = 0
    var media: Media? = null
    var imageView: ImageView? = null
    var downloadMedias: List<Media>? = null
    var tagResultListener: TagResultListener? = null
}
