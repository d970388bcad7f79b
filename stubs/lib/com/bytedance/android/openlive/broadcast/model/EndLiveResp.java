package com.bytedance.android.openlive.broadcast.model;

/**
 * Stand-in for the Douyin open-live SDK's EndLiveResp (the SDK is not served): the fields
 * LiveRequestManager fills from a server reply.
 */
public class EndLiveResp {
    public int statusCode;
    public String prompts;
}
