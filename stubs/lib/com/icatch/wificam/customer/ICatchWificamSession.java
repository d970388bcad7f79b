package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchInvalidSessionException;

/**
 * Stand-in for the camera SDK's session (the SDK of the XEME camera is not served): it hands out
 * the playback, control and state clients. No camera is connected here, so every client request
 * fails as on a closed session.
 */
public class ICatchWificamSession {
    public ICatchWificamPlayback getPlaybackClient() throws IchInvalidSessionException {
        throw new IchInvalidSessionException("no camera session");
    }

    public ICatchWificamControl getControlClient() throws IchInvalidSessionException {
        throw new IchInvalidSessionException("no camera session");
    }

    public ICatchWificamState getStateClient() throws IchInvalidSessionException {
        throw new IchInvalidSessionException("no camera session");
    }
}
