package com.sydalix.qoocam.ui.view.activity.home.live.bean

// Who may watch a Facebook live video; the name is the privacy value the stream is created with
enum class ShareType {
    EVERYONE,
    ALL_FRIENDS,
    SELF
}
