/*
 * Results posted by ConnectViewModel for the access point and camera connection steps.
 */
package com.sydalix.qoocam.connect.recent

enum class ConnectState {
    AP_CONNECT_SUCCESS,
    AP_CONNECT_FAILURE,
    CAMERA_CONNECT_SUCCESS,
    CAMERA_CONNECT_FAILURE,
    CAMERA_WIFI_DIFFERENT,//wifi不同
    CAMERA_DISCONNECT,//相机未连接
}
