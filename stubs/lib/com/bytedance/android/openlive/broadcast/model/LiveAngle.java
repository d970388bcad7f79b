package com.bytedance.android.openlive.broadcast.model;

/**
 * Stand-in for the Douyin open-live SDK's viewing angle (the SDK is not served).
 */
public enum LiveAngle {
    STANDARD,
    ANGLE_180,
    ANGLE_360
}
