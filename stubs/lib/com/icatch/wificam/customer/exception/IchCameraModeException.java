package com.icatch.wificam.customer.exception;

/**
 * Stand-in for the camera SDK's IchCameraModeException (the SDK of the XEME camera is not served).
 * A checked exception, as the callers catch it by name.
 */
public class IchCameraModeException extends Exception {
}
