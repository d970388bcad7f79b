package com.sydalix.qoocam.model.camera.connect.bean;

/**
 * A camera Wi-Fi the user joined before, kept (as JSON) with its password.
 */
public class WifiInfo {
    private String ssid;
    private String pwd;

    public WifiInfo(String ssid, String pwd) {
        this.ssid = ssid;
        this.pwd = pwd;
    }

    public String getSsid() {
        return ssid;
    }
}
