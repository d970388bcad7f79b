package com.sydalix.webrtc.bean;

/**
 * The signalling server's answer to a room request: {"code": 0, "data": {"roomid": "..."}}.
 */
public class RoomInfo {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String roomid;

        public String getRoomid() {
            return roomid;
        }
    }
}
