package com.sydalix.webrtc.except;

/**
 * Thrown by SkyEngineKit.Instance() while SkyEngineKit.init has not run.
 */
public class NotInitializedException extends RuntimeException {
    public NotInitializedException() {
        super("SkyEngineKit is not initialized; call SkyEngineKit.init first");
    }
}
