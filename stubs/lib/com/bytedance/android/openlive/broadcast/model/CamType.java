package com.bytedance.android.openlive.broadcast.model;

/**
 * Stand-in for the Douyin open-live SDK's streaming source (the SDK is not served).
 */
public enum CamType {
    APP,
    CAM
}
