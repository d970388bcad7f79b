package com.bytedance.android.openlive.broadcast.model;

/**
 * Stand-in for the Douyin open-live SDK's AccountInfoResp (the SDK is not served): the fields
 * LiveRequestManager fills from a server reply.
 */
public class AccountInfoResp {
    public int statusCode;
    public String prompts;
    public String nickName;
    public String avatarThumb;
    public String avatarMedium;
    public String avatarLarge;
}
