/*
 * Enumerates the live-streaming states: connection timeout, network type limits, stream address
 * problems, account authorization or restriction, YouTube setup failures, camera pose states and
 * an unknown fallback.
 */
package com.sydalix.qoocam.ui.view.activity.home.live.bean

enum class LiveState {
    CONNECT_TIME_OUT,
    //网络未连接WIFI
    NET_NOT_WIFI_AVAILABLE,
    //流量状态不能进行直播
    NET_NOT_DATA_AVAILABLE,
    LIVE_ADDRESS_NULL,
    LIVE_ADDRESS_NOT_AVAILABLE,
    LIVE_ACCOUNT_ACCREDIT_FAIL,
    LIVE_ACCOUNT_UNBIND,
    LIVE_ACCOUNT_KWAI_NOT_AUTHOR,
    LIVE_ACCOUNT_YOUTUBE_NOT_AUTHOR,
    LIVE_ACCOUNT_RESTRICT,
    LIVE_ACCOUNT_USER_CANCEL,
    LIVE_YOUTUBE_NOT_LIVE_DESCRIBE,
    LIVE_YOUTUBE_BIND_FAIL,
    LIVE_YOUTUBE_DISABLE_LIVE,
    LIVE_CAMERA_POSE_ERROR,
    LIVE_CAMERA_POSE_180,
    LIVE_UNKNOW_ERROR;
}
