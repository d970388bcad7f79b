package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchInvalidSessionException;

/**
 * Stand-in for the camera SDK's state client (the SDK of the XEME camera is not served). No
 * camera answers here, so every query fails as on a closed session.
 */
public class ICatchWificamState {
    public boolean isMovieRecording() throws IchInvalidSessionException {
        throw new IchInvalidSessionException("no camera session");
    }
}
