/*
 * Callbacks the music selection dialog raises on cancel, selection and data refresh.
 */
package com.sydalix.qoocam.ui.album.widget.musicSelectDialog

/**
 * @describe 音乐选择框的回调
 */
interface MusicSelectCallback {
    fun cancel()
    fun selected(name: String, url: String)
    fun updateData()
}
