package com.sydalix.qoocam.model.api.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The user as the wechat login and bind flows read it: the account name and the wechat binding.
 */
public class UserInfoBean {

    private String account;
    private Wechat wechat;

    public String getAccount() {
        return account;
    }

    /**
     * Null when the account has no wechat binding.
     */
    public Wechat getWechat() {
        return wechat;
    }

    public static class Wechat {
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("is_auth")
        private boolean auth;

        public String getNickName() {
            return nickName;
        }

        public boolean isAuth() {
            return auth;
        }
    }
}
