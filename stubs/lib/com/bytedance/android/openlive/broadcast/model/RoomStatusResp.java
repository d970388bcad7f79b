package com.bytedance.android.openlive.broadcast.model;

/**
 * Stand-in for the Douyin open-live SDK's RoomStatusResp (the SDK is not served): the fields
 * LiveRequestManager fills from a server reply.
 */
public class RoomStatusResp {
    public int statusCode;
    public String prompts;
    public int roomStatus;
}
