/*
 * Wraps a native decoder handle created in the constructor and freed by release, with Java methods
 * forwarding to it. Callers set a data source, a surface and a decode type, then drive reading and
 * decoding of packets, whose int results use the status constants. Audio frames arriving through
 * receiveAudioFrameFromNative go to the listener. Frames arriving through
 * receiveVideoFrameFromNative are drawn onto the surface as RGB565 Bitmaps. The surface is kept in
 * Java so setDecodeType can hand it to native in either call order.
 */
package com.sydalix.meidacore.ffmpeg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.view.KdSurface;

import java.nio.ByteBuffer;

public class NativeMediaDecoder {
    public static final int READ_PACKET_STATUS_UNKNOWN = 0;
    public static final int READ_PACKET_STATUS_VIDEO = 1;
    public static final int READ_PACKET_STATUS_AUDIO = 2;
    public static final int READ_PACKET_STATUS_QUEUE_FULL = -1;
    public static final int READ_PACKET_STATUS_END = -2;

    public static final int DECODE_HARD_WARE = 0;
    public static final int DECODE_SOFT_WARE = 1;

    public static final int DECODE_STATUS_UNKNOWN = 0;
    public static final int DECODE_STATUS_SUCCESS = 1;
    public static final int DECODE_STATUS_NO_INPUT_PACKET = -1;
    public static final int DECODE_STATUS_NO_OUTPUT_BUFFER = -2;

    public static final String CURRENT_POSITION = "current_position";

    /**
     * Zero after release; only seek, setVideoQueueMax, readNextPacket, decodeNextVideoPacket and
     * release test it before calling native.
     */
    private long mNativePtr = 0;

    private INativeDecoderListener mINativeDecoderListener = null;
    /**
     * Kept so setDecodeType can pass it to native later and so software frames can be drawn on it.
     */
    private Surface mSurface = null;
    private int mDecodeType = DECODE_HARD_WARE;

    public NativeMediaDecoder() {
        FFmpegLibraries.loadLibrariesOnce();
        mNativePtr = nativeInit();
    }

    public int setDataSource(String path) {
        return nativeSetDataSource(mNativePtr, path);
    }

    /**
     * In software mode the surface is only stored here.
     */
    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mDecodeType == DECODE_HARD_WARE) {
            nativeSetSurface(mNativePtr, surface);
        }
    }

    public boolean decodeNextFrame() {
        return nativeDecodeNextFrame(mNativePtr);
    }

    public void setTrim(long startTimeUs, long endTimeUs){
        nativeSetTrimTime(mNativePtr,startTimeUs,endTimeUs);
    }

    public void setVideoQueueMax(int max) {
        if (mNativePtr != 0) {
            nativeSetVideoQueueMax(mNativePtr, max);
        }
    }

    public void seek(long position) {
        if (mNativePtr != 0) {
            nativeSeek(mNativePtr, position);
        }
    }

    public int readNextPacket() {
        if (mNativePtr != 0) {
            return nativeReadNextPacket(mNativePtr);
        }
        // Returns 0, equal to READ_PACKET_STATUS_UNKNOWN, when the handle has been released.
        return 0;
    }

    public int decodeNextVideoPacket() {
        if (mNativePtr != 0) {
            return nativeDecodeNextVideoPacket(mNativePtr);
        }
        // Returns 0, equal to DECODE_STATUS_UNKNOWN, when the handle has been released.
        return 0;
    }

    /**
     * The type goes to native first; switching to hardware then re-sends a surface given earlier,
     * so setSurface may come before or after this call.
     */
    public void setDecodeType(int decode_type) {
        nativeSetDecodeType(mNativePtr, decode_type);
        mDecodeType = decode_type;
        if (mDecodeType == DECODE_HARD_WARE && mSurface != null) {
            nativeSetSurface(mNativePtr, mSurface);
        }
    }

    public void release() {
        LogU.d("NativeMediaDecoder release >>>");
        if (mNativePtr != 0) {
            nativeRelease(mNativePtr);
            mNativePtr = 0;
        }
    }

    public void setOnNativeDecoderListener(INativeDecoderListener decoderListener) {
        mINativeDecoderListener = decoderListener;
    }

    /**
     * Read named values from the native side by string key.
     */
    public long getLong(String key) {
        return nativeGetLong(mNativePtr, key);
    }

    public int getInt(String key) {
        return nativeGetInt(mNativePtr, key);
    }

    public boolean hasAudio() {
        return nativeHasAudio(mNativePtr);
    }

    public boolean isPcmAudio() {
        return nativeIsPcmAudio(mNativePtr);
    }

    public boolean isAACAudio() {
        return nativeIsAACAudio(mNativePtr);
    }

    ///////////////////////////////////////////////////////////////////////////
    // native callback
    ///////////////////////////////////////////////////////////////////////////
    public void receiveAudioFrameFromNative(byte[] frameData, int frameSize, long timestamps, int flags) {
        LogU.d(" flag " + flags + " frameSize= " + frameSize + " timestamps= " + timestamps);

        // Without a listener the frame is only logged and dropped.
        if (mINativeDecoderListener != null) {
            mINativeDecoderListener.onNewAudioFrame(frameData, frameSize, timestamps, flags);
        }
    }

    public void setActualStartTimeUs(long startTimeUs) {
        LogU.d("setActualStartTimeUs " + startTimeUs);
        // Only a KdSurface takes the start time; any other surface ignores it.
        if (mSurface instanceof KdSurface) {
            ((KdSurface) mSurface).setActualStartTimeUs(startTimeUs);
        }
    }

    /**
     * frameData is read as RGB565, at least width * height * 2 bytes, then stretched onto the
     * whole canvas; a 640 x 360 frame drawn onto a 1280 x 720 surface is scaled 2x in each
     * direction.
     */
    public void receiveVideoFrameFromNative(byte[] frameData, int bufferSize, long pts, int width, int height) {
        LogU.d("receiveVideoFrameFromNative " + pts);
        if (mSurface == null) {
            LogU.e("surface is null ");
            return;
        }
        // A KdSurface receives the frame time before the frame is drawn.
        if (mSurface instanceof KdSurface) {
            ((KdSurface) mSurface).setFrameDTS(pts);
        }
        // generateBitmap resets the wrapped buffer to offset 0; if the conversion fails it returns
        // null.
        Bitmap bitmap = generateBitmap(ByteBuffer.wrap(frameData), width, height, false);
        Rect sourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // lockCanvas(null) locks the whole surface; every lock must be matched by
        // unlockCanvasAndPost, which shows the frame.
        Canvas canvas = mSurface.lockCanvas(null);

        Rect targetRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        LogU.d("sourceRect " + sourceRect + " targetRect " + targetRect);

        canvas.drawBitmap(bitmap, sourceRect, targetRect, null);
        mSurface.unlockCanvasAndPost(canvas);

        LogU.d("Image loaded " + bitmap.getWidth() + ", " + bitmap.getHeight());
        // The pixels are already on the canvas, so the bitmap is freed for each frame.
        bitmap.recycle();
    }


    /**
     * Same conversion as KeyFrameExtractor.generateBitmap: a failure is printed and gives null,
     * and vFlip mirrors top to bottom.
     */
    private Bitmap generateBitmap(ByteBuffer data, int width, int height, boolean vFlip) {
        data.position(0);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.copyPixelsFromBuffer(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null && vFlip) {
            Matrix matrix = new Matrix();
            matrix.postScale(1, -1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        return bitmap;
    }

    /**
     * Receives each audio frame passed to receiveAudioFrameFromNative, with its size, timestamp
     * and flags unchanged.
     */
    public interface INativeDecoderListener {
        void onNewAudioFrame(byte[] bytes, int size, long pts, int flags);
    }

    ///////////////////////////////////////////////////////////////////////////
    // native methods
    ///////////////////////////////////////////////////////////////////////////
    private native long nativeInit();

    private native int nativeSetDataSource(long nativePtr, String path);

    private native void nativeSetSurface(long nativePtr, Surface surface);

    private native boolean nativeDecodeNextFrame(long nativePtr);

    private native void nativeSetTrimTime(long nativePtr, long startTimeUs, long endTimeUs);

    private native void nativeSetVideoQueueMax(long nativePtr, int max);

    private native boolean nativeSeek(long nativePtr, long position);

    private native int nativeReadNextPacket(long nativePtr);

    private native int nativeDecodeNextVideoPacket(long nativePtr);

    private native void nativeSetDecodeType(long nativePtr, int decode_type);

    private native void nativeRelease(long nativePtr);

    private native long nativeGetLong(long nativePtr, String key);

    private native int nativeGetInt(long nativePtr, String key);

    private native boolean nativeHasAudio(long nativePtr);

    private native boolean nativeIsPcmAudio(long nativePtr);

    private native boolean nativeIsAACAudio(long nativePtr);
}
