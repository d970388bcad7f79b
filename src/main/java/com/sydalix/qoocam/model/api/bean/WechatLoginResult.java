package com.sydalix.qoocam.model.api.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a wechat login, bind or combine: the access token, or for a new wechat user the
 * openid that the following bind step sends.
 */
public class WechatLoginResult {

    @SerializedName("access_token")
    private String token;
    @SerializedName("openid")
    private String openId;
    @SerializedName("is_new")
    private int isNew;

    public String getToken() {
        return token;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * Only the value 1 counts as new, as in LoginResult.
     */
    public boolean isNewUser() {
        return isNew == 1;
    }
}
