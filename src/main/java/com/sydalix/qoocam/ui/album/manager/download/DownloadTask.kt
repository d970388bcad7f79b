package com.sydalix.qoocam.ui.album.manager.download

import com.sydalix.qoocam.ui.album.data.MediaType

/**
 * One file to fetch; the cloud queue uses savePath's last segment as the file name.
 */
data class DownloadTask(
        var name: String,               //下载名字
        var fileUrl: String,            //下载地址  远程资源
        var savePath: String,           //保存地址  本地资源
        var fileSize: Long = 0,         //下载文件大小
        var mediaType: MediaType        //下载文件的类型:   拍照、视频
)
