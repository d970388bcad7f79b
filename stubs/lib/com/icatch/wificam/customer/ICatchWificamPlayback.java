package com.icatch.wificam.customer;

/**
 * Stand-in for the camera SDK's file playback client (the SDK of the XEME camera is not served).
 * The code only holds it and hands it to its own helpers.
 */
public class ICatchWificamPlayback {
}
