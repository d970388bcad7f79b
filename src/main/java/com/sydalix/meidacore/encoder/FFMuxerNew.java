/*
 * Writes encoded audio and video tracks to a file through the native FFmpeg entry points declared
 * on FFMuxer, keeping only the native handle, a track counter and a started flag. Tracks are added
 * first, each taking the next id from 0 upward. start then calls the native start, writeSampleData
 * passes frames by those ids, and stop ends the native session. Every call checks the handle and
 * logs a warning instead of throwing when it is 0, which is also its value after a started stop.
 */
package com.sydalix.meidacore.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.ffmpeg.FFmpegLibraries;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FFMuxerNew implements IMediaMuxer {
    long mNativePtr;
    /**
     * Ids follow addTrack order regardless of kind, so the first track added is 0 and the second
     * is 1.
     */
    int mNextTrackId;
    boolean mIsStart;

    public FFMuxerNew(String path) {
        mNativePtr = 0;
        mNextTrackId = 0;
        mIsStart = false;

        FFmpegLibraries.loadLibrariesOnce();
        mNativePtr = FFMuxer.initNative(path);
    }

    public boolean isStarted() {
        return mIsStart;
    }

    /**
     * Does not check how many tracks were added. A second call returns false without touching
     * native code.
     */
    public boolean start() {
        if (mNativePtr == 0) {
            LogU.w("native FFMuxer not created.");
            return false;
        }

        if (mIsStart) {
            LogU.w("muxer already started");
            return false;
        } else {
            FFMuxer.nativeStart(mNativePtr);
            mIsStart = true;
            return true;
        }
    }

    /**
     * Stop before start leaves the handle in place. After a started stop the handle is zeroed, so
     * this instance cannot be reused.
     */
    public void stop() {
        if (mNativePtr == 0) {
            LogU.w("native FFMuxer not created.");
            return;
        }
        if (mIsStart) {
            FFMuxer.nativeStop(mNativePtr);
            mIsStart = false;
            mNativePtr = 0;
        }
    }

    @Override
    public int addTrack(MediaFormat format) {
        if (mNativePtr == 0) {
            LogU.w("native FFMuxer not created.");
            return -1;
        }

        String mime = format.getString(MediaFormat.KEY_MIME);
        if (mime == null) {
            LogU.w("format has no mime" + format);
            return -1;
        }

        if (!mime.startsWith("video") && !mime.startsWith("audio")) {
            LogU.w("invalid format " + format);
            return -1;
        }

        // An id is only taken after both checks pass, so a rejected format does not consume one.
        int trackId = mNextTrackId++;
        if (mime.startsWith("video")) {
            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
            int frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            byte[] extraData = FFMuxer.getExtradata(format); // get video spec data
            FFMuxer.addVideoStream(mNativePtr, trackId, width, height, frameRate, mime, extraData);
        } else {
            int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            byte[] extraData = FFMuxer.getExtradata(format);
            FFMuxer.addAudioStream(mNativePtr, trackId, channelCount, sampleRate, mime, extraData);
        }
        return trackId;
    }

    @Override
    public void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (mNativePtr == 0) {
            LogU.w("native FFMuxer not created.");
            return;
        }

        // A direct buffer goes to native code as is. A heap buffer is first copied: for example,
        // info.offset 10 and size 100 copy array bytes 10 to 109 (shifted by arrayOffset) into a
        // new direct buffer passed with offset 0.
        if (buffer.isDirect()) {
            FFMuxer.nativeWriteStreamData(mNativePtr, trackIndex, buffer, info.offset, info.size, info.presentationTimeUs, info.flags);
        } else {
            ByteBuffer byteBufferDirect = ByteBuffer.allocateDirect(info.size);
            byteBufferDirect.order(ByteOrder.nativeOrder());
            byteBufferDirect.position(0);
            byteBufferDirect.put(buffer.array(), buffer.arrayOffset() + info.offset, info.size);
            byteBufferDirect.position(0);
            FFMuxer.nativeWriteStreamData(mNativePtr, trackIndex, byteBufferDirect, 0, info.size, info.presentationTimeUs, info.flags);
        }
    }
}
