package com.icatch.wificam.customer.exception;

/**
 * Stand-in for the camera SDK's IchInvalidSessionException (the SDK of the XEME camera is not
 * served). A checked exception, as the callers catch it by name. The stand-in clients throw it
 * on every camera call, because no camera session exists here.
 */
public class IchInvalidSessionException extends Exception {
    public IchInvalidSessionException(String message) {
        super(message);
    }
}
