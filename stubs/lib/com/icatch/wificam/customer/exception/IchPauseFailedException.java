package com.icatch.wificam.customer.exception;

/**
 * Stand-in for the camera SDK's IchPauseFailedException (the SDK of the XEME camera is not served).
 * A checked exception, as the callers catch it by name.
 */
public class IchPauseFailedException extends Exception {
}
