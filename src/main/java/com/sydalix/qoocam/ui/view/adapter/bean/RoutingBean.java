/*
 * Holds a Wi-Fi SSID and password. The SSID defaults to "test" and the password to an empty
 * string.
 */
package com.sydalix.qoocam.ui.view.adapter.bean;

public class RoutingBean {

	public String wifiSSID = "test";
	public String wifiPassword = "";

}
