package com.bytedance.android.openlive.broadcast.model;

/**
 * Stand-in for the Douyin open-live SDK's PermissionResp (the SDK is not served): the fields
 * LiveRequestManager fills from a server reply.
 */
public class PermissionResp {
    public int statusCode;
    public String prompts;
    public String desc;
    public int status;

    @Override
    public String toString() {
        return "PermissionResp{statusCode=" + statusCode + ", prompts=" + prompts + ", desc=" + desc
                + ", status=" + status + "}";
    }
}
