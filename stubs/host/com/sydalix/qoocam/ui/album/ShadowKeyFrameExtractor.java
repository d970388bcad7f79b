package com.sydalix.qoocam.ui.album;

import com.sydalix.meidacore.ffmpeg.KeyFrameExtractor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the media core's FFmpeg key-frame reader (KeyFrameExtractor's natives, built for
 * Android only): the video track's size read from the file's MP4 boxes (Mp4Samples); as this host
 * has no decoder, the frame at any time is a plain grey RGB 565 picture of the output size.
 */
@Implements(KeyFrameExtractor.class)
public class ShadowKeyFrameExtractor {

    private int width;
    private int height;

    @Implementation
    protected long nativeInitExtractor(String videoPath, boolean parseVideoInfo) {
        try {
            for (Mp4Samples.Track t : new Mp4Samples(videoPath).tracks) {
                if (t.mime.startsWith("video/")) {
                    width = t.width;
                    height = t.height;
                    return 1;
                }
            }
        } catch (IOException e) {
            // not an MP4 this host reads: no extractor, as the native one gives none
        }
        return 0;
    }

    @Implementation
    protected void setFrameOutputSize(long nativePtr, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected int nativeGetOutputWidth(long nativePtr) {
        return width;
    }

    @Implementation
    protected int nativeGetOutputHeight(long nativePtr) {
        return height;
    }

    @Implementation
    protected int nativeGetOutputStride(long nativePtr) {
        return width * 2;
    }

    @Implementation
    protected boolean nativeGetFrameAt(long nativePtr, long positionUs, ByteBuffer data) {
        while (data.remaining() >= 2) {
            data.putShort((short) 0x8410);
        }
        return true;
    }
}
