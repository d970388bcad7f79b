package com.bytedance.android.openlive.broadcast.model;

/**
 * Stand-in for the Douyin open-live SDK's StartLiveResp (the SDK is not served): the fields
 * LiveRequestManager fills from a server reply.
 */
public class StartLiveResp {
    public int statusCode;
    public String prompts;
    public String openRoomId;
    public String rtmpPushUrl;
    public String extraParams;
}
