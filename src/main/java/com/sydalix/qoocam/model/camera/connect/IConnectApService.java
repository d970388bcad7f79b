/*
 * Contract for a service that joins an access point: connectAp starts the attempt and reports to
 * an IConnectApCallBack, which setConnectApCallBack can replace.
 */
package com.sydalix.qoocam.model.camera.connect;

public interface IConnectApService {
    boolean isConnected();
    // 打开WIFI，用于WIFI连接服务
    boolean openWifi();
    default void rebindToWifi() {}
    // 关闭WIFI，用于WIFI连接服务
    void disconnectWifi();
    // 绑定到移动网络，用于WIFI连接服务
    default void connectToMobileNetwork() {}
    String getApSSID();
    void connectAp(String ssid, String pwd, String tag, IConnectApCallBack cb);
    void setConnectApCallBack(IConnectApCallBack cb);
    void onUnavailable();
}
