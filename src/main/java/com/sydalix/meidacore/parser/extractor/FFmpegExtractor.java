/*
 * Implements IExtractor on top of a native FFmpeg-backed demuxer. The handle mNativePtr is created
 * in the constructor and passed to every native call. Metadata is read per track by key through
 * nativeGetInt, nativeGetLong, nativeGetString and nativeGetBuf. getTrackFormat assembles these
 * values into an Android MediaFormat and, for HEVC and AVC, turns the container's decoder
 * configuration record into start-code-prefixed parameter sets for csd-0 and csd-1. Samples are
 * read with the usual readSampleData, getSampleTime and advance loop, and release frees the native
 * state at most once.
 */
package com.sydalix.meidacore.parser.extractor;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.ffmpeg.FFmpegLibraries;
import com.mp4parser.iso14496.part15.AvcDecoderConfigurationRecord;
import com.mp4parser.iso14496.part15.HevcDecoderConfigurationRecord;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class FFmpegExtractor implements IExtractor {
    /**
     * Keys understood by the native getters; CURRENT_POSITION and TRACK_COUNT are queried with
     * track 0, and EXTRADATA_SIZE is queried per track.
     */
    public static final String CURRENT_POSITION = "current_position";
    public static final String TRACK_COUNT = "track_count";
    public static final String EXTRADATA_SIZE = "extradata_size";
    /**
     * Handle returned by nativeInit; it stays zero until the constructor has run.
     */
    private long mNativePtr = 0;
    /**
     * Set once release has freed the native handle, so a second release does nothing.
     */
    private volatile boolean mReleased = false;

    public FFmpegExtractor(boolean hwAccel){
        // The native libraries must be loaded before nativeInit is called, which is why loading
        // comes first.
        FFmpegLibraries.loadLibrariesOnce();
        mNativePtr = nativeInit(hwAccel);
    }

    public FFmpegExtractor(){
        this(false);
    }

    @Override
    public void setDataSource(String videoPath) throws IOException {
        if(nativeSetDataSource(mNativePtr, videoPath) < 0){
            throw new IOException("open failed: " + videoPath);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        // Only path-based sources reach the native code; this overload always throws.
        throw new RuntimeException("Unsupported method");
    }

    @Override
    public int getTrackCount() {
        return nativeGetInt(mNativePtr, 0, TRACK_COUNT);
    }

    @Override
    public void selectTrack(int trackId) {
        // The native result is only logged, so a failing selection is not reported to the caller.
        int ret = nativeSelectTrack(mNativePtr, trackId);
        LogU.d("trackId " + trackId + " retVale " + ret);
    }

    @Override
    public int getSampleTrackIndex() {
        return nativeSampleTrackIndex(mNativePtr);
    }

    @Override
    public MediaFormat getTrackFormat(int trackId) {
        MediaFormat mediaFormat = new MediaFormat();
        // Reading a format also selects that track as a side effect.
        selectTrack(trackId);
        int id = nativeGetInt(mNativePtr, trackId, "track-id");
        long durationUs = nativeGetLong(mNativePtr, trackId, "durationUs");
        int bitrate = nativeGetInt(mNativePtr, trackId, "bitrate");
        mediaFormat.setInteger(MediaFormat.KEY_TRACK_ID, id);
        mediaFormat.setLong(MediaFormat.KEY_DURATION, durationUs);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);

        // Tracks whose MIME is null, or neither video nor audio, get only track id, duration and
        // bit rate, with no KEY_MIME.
        String mime = nativeGetString(mNativePtr, trackId, "mime");
        if (null != mime && mime.startsWith("video")) {
            mediaFormat.setString(MediaFormat.KEY_MIME, mime);
            int width = nativeGetInt(mNativePtr, trackId, "width");
            int height = nativeGetInt(mNativePtr, trackId, "height");
            int frameRate = nativeGetInt(mNativePtr, trackId, "frame-rate");
            mediaFormat.setInteger(MediaFormat.KEY_WIDTH, width);
            mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);

            // Extradata is copied into a direct buffer sized by EXTRADATA_SIZE; nativeGetBuf
            // returns the byte count, which sizes the buffer built below.
            ByteBuffer buf = ByteBuffer.allocateDirect(nativeGetInt(mNativePtr, trackId, EXTRADATA_SIZE));
            buf.position(0);
            int size = nativeGetBuf(mNativePtr, trackId, "extra_data", buf);
            mediaFormat.setByteBuffer("csd-0", buf);

            // This leaves room for the extradata plus three 4-byte start codes; for example, 100
            // bytes of extradata give a 112-byte buffer.
            ByteBuffer byteBuffer = ByteBuffer.allocate(size + CODEC_PREFIX.length * 3);

            // Video types other than HEVC and AVC keep the unparsed extradata as csd-0.
            if (mime.equals(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
                // collect the VPS, SPS and PPS NAL units (types 32..34) with start codes
                try {
                HevcDecoderConfigurationRecord config = new HevcDecoderConfigurationRecord();
                config.parse(buf);
                List<HevcDecoderConfigurationRecord.Array> arrays = config.getArrays();
                byteBuffer.position(0);
                for (int i = 0; i < arrays.size(); i++) {
                    HevcDecoderConfigurationRecord.Array item = arrays.get(i);
                    // Only the first NAL unit of each matching array is copied, each one after a
                    // 0,0,0,1 start code.
                    if (item.nal_unit_type < 35 && item.nal_unit_type > 31) {
                        byteBuffer.put(CODEC_PREFIX);
                        byteBuffer.put(item.nalUnits.get(0), 0, item.nalUnits.get(0).length);
                    }
                }
                //trim
                ByteBuffer csd0 = ByteBuffer.allocate(byteBuffer.position());
                // Copies exactly the bytes written, so csd-0 has no unused tail; flip then sets
                // the limit to that length and the position to zero.
                csd0.put(byteBuffer.array(), 0, byteBuffer.position());
                csd0.flip();
                mediaFormat.setByteBuffer("csd-0", csd0);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any parse failure the raw extradata is used instead; rewind moves its
                    // position back to zero so the whole buffer is read.
                    buf.rewind();
                    mediaFormat.setByteBuffer("csd-0", buf);
                }
            } else if (mime.equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                try {
                    AvcDecoderConfigurationRecord config = new AvcDecoderConfigurationRecord(buf);
                    // The first SPS and the first PPS each go into their own start-code-prefixed
                    // buffer, as csd-0 and csd-1.
                    byte[] pps = null, sps = null;
                    if (null != config.sequenceParameterSets) {
                        sps = config.sequenceParameterSets.get(0);
                    }
                    pps = config.pictureParameterSets.get(0);

                    // Each buffer is sized exactly for a 4-byte prefix plus its parameter set, so
                    // after flip its limit equals that length.
                    ByteBuffer byteBuffer0 = ByteBuffer.allocate(sps.length + CODEC_PREFIX.length * 1);
                    ByteBuffer byteBuffer1 = ByteBuffer.allocate(pps.length + CODEC_PREFIX.length * 1);

                    byteBuffer0.put(CODEC_PREFIX);
                    byteBuffer0.put(sps, 0, sps.length);
                    byteBuffer0.flip();

                    byteBuffer1.put(CODEC_PREFIX);
                    byteBuffer1.put(pps, 0, pps.length);
                    byteBuffer1.flip();

                    mediaFormat.setByteBuffer("csd-0", byteBuffer0);
                    mediaFormat.setByteBuffer("csd-1", byteBuffer1);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in this block, including a missing parameter set, falls back
                    // to the raw extradata as csd-0.
                    buf.rewind();
                    mediaFormat.setByteBuffer("csd-0", buf);
                }
            }

        } else if (null != mime && mime.startsWith("audio")) {
            // Audio MIME strings are mapped by substring, checked in this order: anything
            // containing "pcm" becomes raw audio, anything containing "aac" becomes AAC, and other
            // types keep the native string.
            if (mime.contains("pcm")) {
                mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_RAW);
            } else if (mime.contains("aac")) {
                mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
                int size = nativeGetInt(mNativePtr, trackId, EXTRADATA_SIZE);
                // AAC extradata is attached only when the native side reports a positive size.
                if (size > 0) {
                    ByteBuffer buf = ByteBuffer.allocateDirect(size);
                    buf.position(0);
                    nativeGetBuf(mNativePtr, trackId, "extra_data", buf);
                    mediaFormat.setByteBuffer("csd-0", buf);
                }
            } else {
                mediaFormat.setString(MediaFormat.KEY_MIME, mime);
            }
            // Sample rate and channel count are set for every audio track, whatever its codec.
            int sampleRate = nativeGetInt(mNativePtr, trackId, "sample-rate");
            int channelCount = nativeGetInt(mNativePtr, trackId, "channel-count");
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        }
        LogU.d(" mediaFormat " + mediaFormat);
        return mediaFormat;
    }

    @Override
    public int readSampleData(ByteBuffer byteBuf, int offset) {
        ByteBuffer byteBuffer;
        // Native reading is given a direct buffer. A heap buffer is replaced by a temporary direct
        // one of the capacity past offset, and its remaining bytes are then copied back at offset.
        if (byteBuf.isDirect()) {
            // A direct buffer with a non-zero offset is sliced so that native writing starts at
            // the offset without moving byteBuf's own position.
            byteBuffer = offset == 0 ? byteBuf : ((ByteBuffer) byteBuf.duplicate().position(offset)).slice();
        } else {
            // The temporary buffer holds capacity minus offset bytes; for example, capacity 1000
            // and offset 200 give 800 bytes.
            byteBuffer = ByteBuffer.allocateDirect(byteBuf.capacity() - offset);
        }

        int result = nativeReadSample(mNativePtr, byteBuffer);
        if (!byteBuf.isDirect()) {
            byteBuf.position(offset);
            // put copies only the temporary buffer's remaining bytes, so what lands in byteBuf
            // depends on the position and limit the native read leaves.
            byteBuf.put(byteBuffer);
        }
        return result;
    }

    @Override
    public long getSampleTime() {
        // The current sample time is read through the generic getter with track 0.
        return nativeGetLong(mNativePtr, 0, CURRENT_POSITION);
    }

    @Override
    public boolean advance() {
        return nativeAdvance(mNativePtr);
    }

    @Override
    public void seekTo(long time, int mode) {
        // The seek outcome is only logged, not returned.
        boolean result = nativeSeek(mNativePtr, time, mode);
        LogU.i(" seek timeUs " + time + " result: " + result);
    }

    @Override
    public synchronized void release() {
        if(!mReleased) {
            nativeRelease(mNativePtr);
            mReleased = true;
        }
    }

    @Override
    public int getSampleFlags() {
        return nativeSampleFlags(mNativePtr);
    }

    private native long nativeInit(boolean hwAccel);
    private native boolean nativeSeek(long nativePtr, long msec, int mode);
    private native int nativeSetDataSource(long nativePtr, String path);
    private native long nativeGetLong(long nativePtr, int trackId, String key);
    private native int nativeSampleFlags(long nativePtr);
    private native int nativeGetInt(long nativePtr, int trackId, String key);
    private native int nativeSelectTrack(long nativePtr, int trackId);
    private native int nativeSampleTrackIndex(long nativePtr);
    private native boolean nativeAdvance(long nativePtr);
    private native int nativeReadSample(long nativePtr, ByteBuffer buf);
    private native void nativeRelease(long nativePtr);
    private native String nativeGetString(long nativePtr, int trackId, String key);
    private native int nativeGetBuf(long nativePtr, int trackId, String key, ByteBuffer byteBuffer);

    /**
     * Annex B start code placed before each parameter set.
     */
    private final byte[] CODEC_PREFIX = {0, 0, 0, 1};
}
