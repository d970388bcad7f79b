/*
 * Deletes the local cached download of the current online media.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import com.sydalix.qoocam.model.media.manage.FileUtils
import com.sydalix.qoocam.utils.KdMediaUtil

fun OnlinePreviewViewModel.deleteOnlineCacheFileInBackground() {
    // With no current media, nothing is deleted.
    mCurrentMediaData?.let {
        //删除缓存
        val downloadPath = KdMediaUtil.getOnlineMeidaDownloadPath(it.media)//转换后的地址
        //只做当前目录下面的删除
        if (downloadPath.contains(FileUtils.ONLINE_DIR)) {//包含指定目录
            FileUtils.delFilebyName(downloadPath)
        }
    }
}
