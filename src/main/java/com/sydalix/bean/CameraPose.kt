package com.sydalix.bean

/***
 * 相机拍摄角度
 */
enum class CameraPose { POSE_ERROR, POSE_360, POSE_180, POSE_MIDDLE }
