package com.sydalix.qoocam.ui.album.widget.musicSelectDialog

import android.graphics.Bitmap

/**
 * @describe 背景音乐数据
 */
class MusicData(
    var musicId: Int,
    var url: String,
    var name: String,
    var duration: Int = 0,
    var fileSize: Int = 0,
    var isUse: Boolean = false,
    var isPlay: Boolean = false,
    var musicBg: Bitmap? = null
)
