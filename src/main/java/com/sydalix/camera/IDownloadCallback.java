/*
 * Receives ICamera.downloadSegment data as ByteBuffer chunks, plus success or error.
 */
package com.sydalix.camera;

import java.nio.ByteBuffer;

public interface IDownloadCallback {
    void onSuccess();
    void onError(int errorCode, String message);
    void onData(ByteBuffer byteBuffer, int dataLen);
}
