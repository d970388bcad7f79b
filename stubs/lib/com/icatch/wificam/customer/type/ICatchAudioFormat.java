package com.icatch.wificam.customer.type;

/**
 * Stand-in for the camera SDK's audio format (the SDK of the XEME camera is not served). The
 * code only holds and logs it.
 */
public class ICatchAudioFormat {
}
