package com.bytedance.android.openlive.broadcast.util;

import android.os.Bundle;

/**
 * Stand-in for the Douyin open-live SDK's event logger type (the SDK is not served).
 */
public interface IAppLog {
    void onEventV3(String event, Bundle params);
}
