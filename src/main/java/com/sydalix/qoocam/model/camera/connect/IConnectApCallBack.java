package com.sydalix.qoocam.model.camera.connect;

/**
 * Told how joining a camera's Wi-Fi access point ended: joined, failed, or joined and later lost.
 */
public interface IConnectApCallBack {
    void onSuccess();

    void onFailure();

    void onLost();
}
