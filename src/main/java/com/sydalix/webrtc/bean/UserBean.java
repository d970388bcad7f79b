package com.sydalix.webrtc.bean;

/**
 * The signalling server's answer to a user id request: {"code": 0, "data": {"userid": "..."}}.
 */
public class UserBean {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String userid;

        public String getUserid() {
            return userid;
        }
    }
}
