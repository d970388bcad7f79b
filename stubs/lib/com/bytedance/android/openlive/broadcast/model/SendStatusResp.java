package com.bytedance.android.openlive.broadcast.model;

/**
 * Stand-in for the Douyin open-live SDK's SendStatusResp (the SDK is not served): the fields
 * LiveRequestManager fills from a server reply.
 */
public class SendStatusResp {
    public int statusCode;
    public String prompts;
}
