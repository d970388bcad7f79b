/*
 * Runs 16-bit PCM audio through a native 3D capture processor that is reached through a long
 * handle. The constructor creates and configures that handle. On any native setup failure it sets
 * a flag that makes process return null; otherwise it sizes two direct float buffers to one native
 * frame. process converts little-endian shorts to floats and feeds them in whole frames. It keeps
 * any partial frame in the input buffer for the next call. flush drains the samples still held
 * inside the processor, and release frees the handle that every native call uses.
 */
package com.sydalix.meidacore.util;

import com.sydalix.common.util.LogU;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Audio3DCapture {
    private static final String TAG = "Audio3DCapture";
    /**
     * Native handle from nativeInit, passed to every native method and freed by release.
     */
    private long audio3DCapture;
    /**
     * Set when native config or open fails; the buffers then stay null and process returns null at
     * once.
     */
    private boolean isNoAudio3DCapture=false;
    private boolean isSetTo3DAudio=false;

    /**
     * Collects input until one full frame of mFrameSize*mChannels floats is ready; its position is
     * the count of samples carried over between process calls.
     */
    private FloatBuffer mInputBuffer;
    private FloatBuffer mOutputBuffer;
    /**
     * Frames per native call, counted per channel; stays 0 if setup fails.
     */
    private int mFrameSize = 0;
    private int mChannels;


    static {
        NativeLibraries.loadMediaCoreLibrariesOnce();
    }

    /**
     * 用于编码中的语音处理，over capture on android Platform
     */
    public Audio3DCapture(int channels, int sampleRate){
        mChannels=channels;
        audio3DCapture = nativeInit();
        LogU.d(TAG,"checkConfig channles "+mChannels);
        if (nativeCheckConfig(audio3DCapture,channels,sampleRate)!=0){
            isNoAudio3DCapture=true;
            return;
        }
        LogU.d(TAG,"captureOpen");
        if (!nativeOpen(audio3DCapture)){
            isNoAudio3DCapture=true;
            return;
        }
        mFrameSize = nativeGetFrameSize(audio3DCapture);
        // Direct little-endian buffers of 4-byte floats: a frame size of 480 with 2 channels gives
        // 960 floats, or 3840 bytes.
        mInputBuffer = ByteBuffer.allocateDirect(mFrameSize*mChannels * 4).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
        mOutputBuffer = ByteBuffer.allocateDirect(mFrameSize*mChannels * 4).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
        ((Buffer) mInputBuffer).position(0);
        ((Buffer) mOutputBuffer).position(0);

    }


    /**
     * 启动3D采集声音
     *
     */
    public void setIsSetTo3DAudio(boolean is) {
        isSetTo3DAudio = is;
    }
    public boolean getSetTo3DAudio(){
        // True only when 3D was requested and native setup succeeded.
        return !isNoAudio3DCapture && isSetTo3DAudio;
    }


    /**
     * 编码音频3D处理
     *
     * @param inBuffer
     * @return outBuffer
     */
    public ByteBuffer process(ByteBuffer inBuffer){
        if (isNoAudio3DCapture)
            return null;
        if(inBuffer.capacity()<0) return null;
        // Requires an array-backed buffer. The whole backing array is read regardless of position
        // and limit, and every 2 bytes become one sample.
        byte[] inputBytes = inBuffer.array();
        int bufferSize=inputBytes.length/2;
        float[] input = convertBytesToFloats(inputBytes,bufferSize);
        // Room for the carried-over samples plus the new ones.
        FloatBuffer out = ByteBuffer.allocate((input.length + mInputBuffer.position()) * 4).asFloatBuffer();
        int readPos = 0;
        while (readPos < input.length) {
            int remaining = input.length - readPos;
            int capacity = mInputBuffer.capacity() - mInputBuffer.position();
            // With 960-float frames, 40 carried-over and 1000 new samples: the first pass fills
            // 920 and processes a frame, and the second stores the last 80 for the next call.
            if (remaining >= capacity) {
                mInputBuffer.put(input, readPos, capacity);
                readPos += capacity;
                int frameCount = nativeProcess(audio3DCapture,mInputBuffer,mOutputBuffer);
                ((Buffer) mInputBuffer).position(0);
                if (frameCount < 0) {
                    LogU.e(TAG,"error process 3D capture.");
                    return null;
                }
                if (frameCount > 0) {
                    ((Buffer) mOutputBuffer).position(0);
                    ((Buffer) mOutputBuffer).limit(mChannels * frameCount);
                    out.put(mOutputBuffer);
                }
                continue;
            } else {
                mInputBuffer.put(input, readPos, remaining);
                readPos += remaining;
                continue;
            }
        }

        ((Buffer) out).limit(out.position());
        ((Buffer) out).position(0);
        return floatToByteBuffer(out);
    }

    /**
     * @return outBuffer
     */
    public ByteBuffer flush() {
        // The reported delay sizes the output; nativeFlush is then called until it returns 0.
        int frameCount = nativeGetProcessingDelay(audio3DCapture);
        if (frameCount <= 0){
            return null;
        }
        FloatBuffer out = ByteBuffer.allocate((frameCount * mChannels) * 4).asFloatBuffer();
        while (true) {
            frameCount = nativeFlush(audio3DCapture, mOutputBuffer);
            if (frameCount < 0) {
                LogU.e(TAG,"error process 3D capture.");
                return null;
            }
            if (frameCount == 0) {
                ((Buffer) out).limit(out.position());
                ((Buffer) out).position(0);
                return floatToByteBuffer(out);
            } else {
                ((Buffer) mOutputBuffer).position(0);
                ((Buffer) mOutputBuffer).limit(mChannels * frameCount);
                out.put(mOutputBuffer);
            }
        }
    }

    private static ByteBuffer floatToByteBuffer(FloatBuffer floatBuffer){
        // Copies floats up to the limit, so callers set position 0 and the limit to the written
        // end first; the source is cleared afterwards.
        float[] floatarray = new float[floatBuffer.limit()];
        floatBuffer.get(floatarray);
        byte[] pcmBytes = convertFloatsToBytes(floatarray);
        ByteBuffer out = ByteBuffer.allocate(pcmBytes.length).order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) out).position(0);
        out.put(pcmBytes);
        ((Buffer) out).flip();
        ((Buffer) floatBuffer).clear();

        return out;
    }

    private static float[] convertBytesToFloats(byte[] pcms, int bufferSize) {
        float[] floats = new float[bufferSize];
        for (int i = 0; i < bufferSize; i++) {
            // Little-endian signed 16-bit samples map to [-1, 1): bytes 0x00,0x40 give 16384, and
            // 16384 divided by 32768 is 0.5.
            floats[i] = ((short) ((pcms[2 * i + 1] << 8) | (pcms[2 * i] & 255))) / 3.2768E4f;
        }
        return floats;
    }

    private static byte[] convertFloatsToBytes(float[] floats) {
        byte[] bytes = new byte[(floats.length * 2)];
        for (int i = 0; i < floats.length; i++) {
            // Scaled by 32767 and truncated toward zero, so 0.5 becomes 16383; the low byte is
            // written first.
            short value = (short) ((int) (32767.0f * floats[i]));
            bytes[2 * i] = (byte) (value & 255);
            bytes[(i * 2) + 1] = (byte) (value >> 8);
        }
        return bytes;
    }

    public void release(){
        nativeDestroy(audio3DCapture);
    }


    private static native long nativeInit();
    private static native void nativeDestroy(long audio3DCapture);
    private static native int  nativeCheckConfig(long audio3DCapture,int channel,int samplerate);
    private static native boolean nativeOpen(long audio3DCapture);
    private static native int  nativeGetFrameSize(long audio3DCapture);
    private static native int nativeGetProcessingDelay(long audio3DCapture);
    private static native int nativeProcess(long audio3DCapture,FloatBuffer inBuffer,FloatBuffer outBuffer);
    // Flush out any latent samples
    private static native int nativeFlush(long audio3DCapture,FloatBuffer outBuffer);


}
