package com.sydalix.webrtc.bean;

/**
 * EventBus message about the panoramic-call session (and the preview around it): a string type
 * such as "state_p2p_finish" or "state_share_again", with an optional payload.
 */
public class SessionStateEvent {
    private final String type;
    private final Object data;

    public SessionStateEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Object getObject() {
        return data;
    }
}
