package com.bytedance.android.openlive.broadcast;

import com.bytedance.android.openlive.broadcast.model.StartLiveResp;

/**
 * Stand-in for the Douyin open-live SDK's start-broadcast callback (the SDK is not served; the
 * in-tree DouyinLiveApi answers through it).
 */
public interface OnBroadcastCallback {
    void onResult(StartLiveResp resp);
}
