package com.icatch.wificam.customer.type;

/**
 * Stand-in for the camera SDK's file type (the SDK of the XEME camera is not served).
 */
public enum ICatchFileType {
    ICH_TYPE_IMAGE,
    ICH_TYPE_VIDEO,
    ICH_TYPE_ALL
}
