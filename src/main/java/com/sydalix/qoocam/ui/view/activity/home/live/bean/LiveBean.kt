package com.sydalix.qoocam.ui.view.activity.home.live.bean

// Information about the current video configuration
data class LiveBean(
    var is360: Boolean = true,
    var liveName: String = "QooCam's LIVE",
    var livePrivacy: String = "public",
    var toChild: Boolean = false,
    var liveDescription:String = "",
    var liveState: String = "LIVE_NOW",
    var liveResolution: String = "1080p",
    var liveBitrate: String = "10",
    var liveFrameRate: String = "30fps",
    var liveUrl: String = "",
    var livePullUrl: String = "",
)
