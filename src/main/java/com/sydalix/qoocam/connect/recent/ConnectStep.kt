package com.sydalix.qoocam.connect.recent

/**
 * Posted through ConnectViewModel.updateConnectCameraStep to drive the connect screens.
 */
enum class ConnectStep {
    FIRST_STEP, //连接以往相机
    SECOND_STEP,  //直接返回扫描
    THIRD_STEP,   //扫描结果
    HISTORY_CAMERA,  //使用以往相机操作
}
