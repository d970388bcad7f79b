package com.bytedance.applog;

import org.json.JSONObject;

/**
 * Stand-in for the analytics SDK's observer (the SDK is not served).
 */
public interface IDataObserver {
    void onIdLoaded(String did, String iid, String ssid);

    void onRemoteIdGet(boolean success, String did, String iid, String ssid, String bdDid, String udid,
                       String installIdStr);

    void onRemoteConfigGet(boolean success, JSONObject config);

    void onRemoteAbConfigGet(boolean success, JSONObject config);

    void onAbVidsChange(String vids, String extVids);
}
