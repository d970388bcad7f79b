/*
 * Static helpers that read connectivity and Wi-Fi state from a Context's system services: whether
 * the active network offers internet, the connected SSID without its quotes, the DHCP gateway as a
 * dotted IPv4 string and a Settings.Global flag. A regex checks IPv4 format. When a service or
 * value is missing they return false or an empty string.
 */
package com.sydalix.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 网络状态、Wi-Fi 名称与地址工具
 */
public class NetworkUtil {

    private static final Pattern IPV4_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * 是否为合法的 IPv4 地址
     */
    public static boolean isIP(String address) {
        return !TextUtils.isEmpty(address) && IPV4_PATTERN.matcher(address).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        // This is true once the active network declares internet capability; whether that network
        // was validated is not checked.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * 当前连接的 Wi-Fi 名称（去掉系统加的引号）
     */
    public static String getCurrentSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID();
        // The length check keeps a lone quote character, which both starts and ends the string,
        // from reaching substring(1, 0).
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 系统“避开较差网络”开关：开启时系统可能断开无法上网的 Wi-Fi（如相机热点）
     */
    public static boolean isPoorNetworkAvoidanceEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "wifi_watchdog_poor_network_test_enabled", 0) == 1;
    }

    /**
     * 当前 Wi-Fi 的网关地址，即相机热点的地址
     */
    public static String getGatewayIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || wifiManager.getDhcpInfo() == null) {
            return "";
        }
        int gateway = wifiManager.getDhcpInfo().gateway;
        // DhcpInfo keeps the first octet in the low byte, so 0x0101A8C0 reads as 192.168.1.1.
        return (gateway & 0xFF) + "." + ((gateway >> 8) & 0xFF) + "." + ((gateway >> 16) & 0xFF) + "." + ((gateway >> 24) & 0xFF);
    }
}
