package com.bytedance.android.openlive.broadcast.model;

/**
 * Stand-in for the Douyin open-live SDK's PermissionStatus (the SDK is not served): the fields
 * LiveRequestManager fills from a server reply.
 */
public class PermissionStatus {
    public int statusCode;
    public String prompts;
    public String desc;
    public int applyStatus;
}
