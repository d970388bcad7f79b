package com.sydalix.webrtc.bean;

/**
 * The user of this phone in a panoramic call: its signalling id, the room it created or joined,
 * and the peer it talks to. Empty strings until known.
 */
public class CurrentUser {
    private static final CurrentUser INSTANCE = new CurrentUser();

    private String userId = "";
    private String roomId = "";
    private String otherUserId = "";

    public static CurrentUser getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId == null ? "" : roomId;
    }

    public String getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId == null ? "" : otherUserId;
    }
}
