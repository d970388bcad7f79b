package com.sydalix.qoocam.ui.album.data

/**
 * 播放器状态
 */
enum class PlayState {
    /**
     * Declaration order sets ordinal(), so reordering changes those values.
     */
    STATE_PREPARED,     // 播放器已准备好
    STATE_PLAYING,      // 正在播放
    STATE_PAUSED,       // 已暂停
    STATE_COMPLETED,    // 播放完成
    STATE_ERROR,        // 播放错误
}
