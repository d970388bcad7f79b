package com.sydalix.camera;

/**
 * Passed to ICamera.connect: told once whether the camera answered the connect handshake.
 */
public interface ICameraConnectCallBack {
    void cameraConnectSuccess();

    void cameraConnectFailure(String errorMsg);
}
