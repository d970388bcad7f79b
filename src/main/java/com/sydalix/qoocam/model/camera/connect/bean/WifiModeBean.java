/*
 * Holds an IP address and a Wi-Fi connect mode, which defaults to 100, with a toString listing
 * both.
 */
package com.sydalix.qoocam.model.camera.connect.bean;

public class WifiModeBean {

    public String iP = null;
    public int wifiConnectMode = 100;

    @Override
    public String toString() {
        return "WifiModeBean{" +
                "iP='" + iP + '\'' +
                ", wifiConnectMode=" + wifiConnectMode +
                '}';
    }
}
