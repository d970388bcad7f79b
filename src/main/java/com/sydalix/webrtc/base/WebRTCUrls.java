package com.sydalix.webrtc.base;

import com.blankj.utilcode.util.SPUtils;

/**
 * Addresses of the panoramic-call service, under the H5 host chosen in the settings (SP
 * "api_h5_id"): the user id and room requests, the signalling socket and the share page.
 */
public class WebRTCUrls {
    private static final String DEFAULT_HOST = "https://api.vendor.example/";

    private static String host() {
        String host = SPUtils.getInstance().getString("api_h5_id", DEFAULT_HOST);
        return host.endsWith("/") ? host : host + "/";
    }

    public static String getUserIdUrl() {
        return host() + "webrtc/userid";
    }

    public static String getRoomIdUrl() {
        return host() + "webrtc/roomid";
    }

    /** The signalling socket: the host with ws(s) for http(s). */
    public static String getWsUrl() {
        return host().replaceFirst("^http", "ws") + "webrtc/ws";
    }

    /** The page a share link opens; the room is added as ?room_id=. */
    public static String getH5ShareHost() {
        return host() + "webrtc/share";
    }
}
