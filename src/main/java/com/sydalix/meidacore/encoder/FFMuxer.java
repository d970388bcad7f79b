package com.sydalix.meidacore.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.ffmpeg.FFmpegLibraries;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Wraps native FFmpeg, used to write encoded frames to an output file.
 * <p>
 * The muxer must receive the MediaFormat for each track before it can be started.
 */
public class FFMuxer implements IMediaMuxer {

    /**
     * Expected number of tracks. start() refuses to run until addTrack has been called this many
     * times.
     */
    int mTrackCount;

    /**
     * Id scheme: the first video track gets 0, any later video track gets 1, and audio gets
     * trackCount - 1. With trackCount 3, that is video 0, video 1, audio 2.
     */
    int mVideoFirstTrackId = 0;
    int mVideoSecondTrackId = 1;
    int mAudioTrackId = 1;
    int mActualTrackCount = 0;

    boolean mIsStart = false;

    boolean mIsFirstVideoTrack = true;


    /**
     * Loads the FFmpeg libraries before the first native call and opens the output file natively.
     */
    public FFMuxer(String filePath, int trackCount) {

        FFmpegLibraries.loadLibrariesOnce();

        mNativePtr = initNative(filePath);

        mTrackCount = trackCount;
        mAudioTrackId = mTrackCount -1;  // 最后一个是audiotrckId
        mIsFirstVideoTrack = true;
    }

    public boolean isStarted() {
        return mIsStart;
    }

    /**
     * Returns false if tracks are still missing or the muxer is already started. It starts at most
     * once.
     */
    public boolean start() {
        checkNative();
        if (mActualTrackCount == mTrackCount) {
            if (!mIsStart) {
                nativeStart(mNativePtr);
                mIsStart = true;
            } else {
                return false ;
            }
        } else {
            LogU.i("need another " + (mTrackCount - mActualTrackCount) + " tracks ");
            return false ;
        }
        return true;
    }

    /**
     * Clears the native pointer, so the instance is single-use afterwards. Calling stop before
     * start does nothing.
     */
    public void stop() {
        if (mIsStart) {
            nativeStop(mNativePtr);
            mIsStart = false;
            mNativePtr = 0;
        }

    }


    /**
     * Masks each byte to 0..255 and pads it to two digits. For example, 0x0A gives "0A" and -1
     * gives "FF". A null input gives an empty string.
     */
    public static String byte2Hex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * add track into FFmpeg native, throws if the format has no mime or is neither video nor audio
     * returns the track id to use with writeSampleData
     */
    public int addTrack(MediaFormat mediaFormat) {
        // The returned id comes from the fixed Java-side scheme, not from the native call's
        // result.
        checkNative();

        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        if (mime == null) {
            throw new RuntimeException(" invalid mediaformat " + mediaFormat);
        }

        int retTrackId = -1;
        if (mime.startsWith("video")) { // make sure mime type for substring speed up
            int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
            int frameRate = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            byte[] extraData = getExtradata(mediaFormat);             // get video spec data
            addVideoStream(mNativePtr, 0, width, height, frameRate, mime, extraData);

            if (mIsFirstVideoTrack) {
                mIsFirstVideoTrack = false;
                retTrackId = mVideoFirstTrackId;
            } else {
                retTrackId = mVideoSecondTrackId;
            }
        } else if (mime.startsWith("audio")) {
            LogU.d("xdf audio format " + mediaFormat);
            int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            addAudioStream(mNativePtr, 0, channelCount, sampleRate, mime, getExtradata(mediaFormat));
            retTrackId = mAudioTrackId;
        } else {
            throw new RuntimeException("this format has not support " + mediaFormat);
        }


        // Counted only when the track was added; unsupported formats throw before reaching this.
        mActualTrackCount++;
        return retTrackId;
    }

    /**
     * Joins csd-0 and csd-1. A missing buffer adds nothing, and if both are missing the result has
     * length zero. For example, 20 bytes of csd-0 and 8 of csd-1 give 28 bytes, with csd-1
     * starting at 20. The buffers must be array-backed, because array() is read from index 0.
     */
    protected static byte[] getExtradata(MediaFormat format) {
        ByteBuffer byteBuffer0 = format.getByteBuffer("csd-0");
        ByteBuffer byteBuffer1 = format.getByteBuffer("csd-1");
        int allSize = 0;
        if (byteBuffer0 != null) {
            allSize = byteBuffer0.remaining();
        }

        if (byteBuffer1 != null) {
            allSize += byteBuffer1.remaining();
        }

        byte[] extraDatas = new byte[allSize];
        int position = 0;
        if (byteBuffer0 != null) {
            System.arraycopy(byteBuffer0.array(), 0, extraDatas, position, byteBuffer0.remaining());
            position += byteBuffer0.remaining();
        }
        if (byteBuffer1 != null) {
            System.arraycopy(byteBuffer1.array(), 0, extraDatas, position, byteBuffer1.remaining());
        }
        return extraDatas;
    }

    public void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // After stop(), writes are dropped and a stack trace is logged.
        if(!checkNative()){
            return ;
        }

        // The native writer needs a direct buffer, so a direct buffer is passed through without
        // copying.
        if (buffer.isDirect()) {
            nativeWriteStreamData(mNativePtr, trackIndex, buffer, info.offset, info.size, info.presentationTimeUs, info.flags);
            return;
        }
        // byte buffer cant wrap to ByteBuffer-Direct handle natively

        ByteBuffer byteBufferDirect = ByteBuffer.allocateDirect(info.size);
        // Heap data is copied into a new direct buffer of info.size bytes. The buffer is rewound
        // to 0 before it is handed over.
        byteBufferDirect.order(ByteOrder.nativeOrder());
        byteBufferDirect.position(0);
        byteBufferDirect.put(buffer.array(), buffer.arrayOffset() + info.offset, info.size);
        byteBufferDirect.position(0);
        nativeWriteStreamData(mNativePtr, trackIndex, byteBufferDirect, 0, info.size, info.presentationTimeUs, info.flags);
    }

    /**
     * search for a H.264/HEVC NALU from the array,  return the index of byte0 (byte0=0x00, byte1=0x00, byte2=0x00, byte3=0x01)
     */
    private static int findNalStart(byte[] data, int offset) {
        // Returns the index of the first 00 00 00 01 found at or after offset, or -1 if there is
        // none.
        int len = data.length;
        for (int i = offset; i <= len - 4; i++) {
            if (data[i] == 0x00 &&
                    data[i + 1] == 0x00 &&
                    data[i + 2] == 0x00 &&
                    data[i + 3] == 0x01) {
                return i;
            }
        }
        return -1;
    }

    // ---------- native parts
    private boolean checkNative() {
        // The exception is thrown and caught only to print a stack trace of the caller; execution
        // continues.
        if (mNativePtr == 0) {
            try {
                throw new RuntimeException("your FFMuxer has been released");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return mNativePtr!=0 ;
    }

    long mNativePtr = 0;
    protected static native long initNative(String filePath);

    /**
     * @param nativePtr     native muxer instance
     * @param streamIndex   stream index
     * @param audioChannels audio channels
     * @param samplerate    audio samplerate
     * @param codecId       mime type of the stream
     * @param extraData     codec specific data (csd-0 followed by csd-1)
     */

    protected static native int addAudioStream(long nativePtr, int streamIndex, int audioChannels, int samplerate, String codecId, byte[] extraData);


    /**
     * @param nativePtr    native muxer instance
     * @param streamIndex  stream index
     * @param videoWidth   video width
     * @param videoHeight  video height
     * @param fps          video frame per sencod
     * @param codecId      mime type of the stream
     * @param extraData    codec specific data (csd-0 followed by csd-1)
     */

    protected static native int addVideoStream(long nativePtr, int streamIndex, int videoWidth, int videoHeight, float fps, String codecId, byte[] extraData);

    /**
     * @param nativePtr   native muxer instance
     * @param streamIndex track id returned by addTrack
     * @param byteBuffer  must be direct
     * @param offset      offset in byteBuffer
     * @param size        for byteBuffer  data len
     * @param pt          frame pts
     * @param flag        buffer flags of the frame
     */
    protected static native int nativeWriteStreamData(long nativePtr, int streamIndex, ByteBuffer byteBuffer, int offset, int size, long pt, int flag);
    protected static native boolean nativeStart(long nativePtr);
    protected static native void nativeStop(long nativePtr);
}
