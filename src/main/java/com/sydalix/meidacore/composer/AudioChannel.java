/*
 * Keeps a first-in, first-out queue of copied PCM chunks. feedEncoder reads from the head and
 * converts the layout frame by frame. One chunk can fill several encoder input buffers, and each
 * buffer's timestamp moves forward by the frames already sent. Until setActualDecodedFormat is
 * called, the input is assumed to have the encoder's channel count and sample rate.
 */
package com.sydalix.meidacore.composer;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Carries decoded 16-bit PCM to the audio encoder: buffers queued by the composer are copied into
 * encoder input buffers, with mono turned into stereo (or stereo into mono) as the encoder needs.
 * addFilledBuffer takes a decoder output buffer index (released once copied), -2 for data the
 * composer made itself, or -1 for the end of the stream.
 */
class AudioChannel {
    private static final int BYTES_PER_SAMPLE = 2;

    /**
     * position counts the bytes of data already fed to the encoder; an end-of-stream marker has no
     * data.
     */
    private static final class AudioBuffer {
        byte[] data;
        int position;
        long presentationTimeUs;
        boolean endOfStream;
    }

    private final MediaCodec mDecoder;
    private final MediaCodec mEncoder;
    private final int mOutputChannelCount;
    private int mInputChannelCount;
    private int mSampleRate;
    private final Queue<AudioBuffer> mFilledBuffers = new ArrayDeque<>();

    AudioChannel(MediaCodec decoder, MediaCodec encoder, MediaFormat encodeFormat) {
        mDecoder = decoder;
        mEncoder = encoder;
        mOutputChannelCount = encodeFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // Input is assumed to match the output until setActualDecodedFormat gives the real layout.
        mInputChannelCount = mOutputChannelCount;
        mSampleRate = encodeFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    /** The format of the PCM that addFilledBuffer receives. */
    void setActualDecodedFormat(MediaFormat format) {
        mInputChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // The fields are assigned before this check, so an unsupported count still leaves them
        // changed when the exception is thrown.
        if (mInputChannelCount != 1 && mInputChannelCount != 2) {
            throw new UnsupportedOperationException("Input channel count (" + mInputChannelCount + ") not supported.");
        }
    }

    void addFilledBuffer(ByteBuffer data, int bufferIndex, long presentationTimeUs) {
        AudioBuffer buffer = new AudioBuffer();
        if (bufferIndex == -1) {
            buffer.endOfStream = true;
            mFilledBuffers.add(buffer);
            return;
        }
        // Works on a duplicate so the caller's position and limit stay as they were. A codec
        // buffer is read from 0 up to its limit, while a buffer the composer made is read from its
        // current position.
        ByteBuffer source = data.duplicate();
        if (bufferIndex >= 0) {
            source.position(0);
        }
        buffer.data = new byte[source.remaining()];
        source.get(buffer.data);
        buffer.presentationTimeUs = presentationTimeUs;
        if (bufferIndex >= 0) {
            // Released only after the bytes are copied, because the decoder may reuse this buffer
            // as soon as it gets it back.
            mDecoder.releaseOutputBuffer(bufferIndex, false);
        }
        mFilledBuffers.add(buffer);
    }

    /** Queues pending PCM into one encoder input buffer; false when nothing could be fed. */
    boolean feedEncoder(long timeoutUs) {
        // Only peeks here; a chunk leaves the queue once it is fully fed or when it is the end
        // marker.
        AudioBuffer buffer = mFilledBuffers.peek();
        if (buffer == null) {
            return false;
        }
        int index = mEncoder.dequeueInputBuffer(timeoutUs);
        if (index < 0) {
            return false;
        }
        // The end marker goes in as a zero-length buffer with the end flag. Returning false stops
        // the caller's feeding loop.
        if (buffer.endOfStream) {
            mFilledBuffers.poll();
            mEncoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return false;
        }
        ByteBuffer input = mEncoder.getInputBuffer(index);
        input.clear();
        int inFrameBytes = BYTES_PER_SAMPLE * mInputChannelCount;
        int outFrameBytes = BYTES_PER_SAMPLE * mOutputChannelCount;
        // Example: stereo input into mono output means inFrameBytes 4 and outFrameBytes 2. A
        // 4096-byte chunk at position 0 gives framesLeft 1024, and an input buffer with 1000 bytes
        // free gives frames = min(1024, 500) = 500.
        int framesLeft = (buffer.data.length - buffer.position) / inFrameBytes;
        int frames = Math.min(framesLeft, input.remaining() / outFrameBytes);
        // The chunk's timestamp plus the duration of the frames already sent. Example: position
        // 2000 in stereo is 500 frames, and at 44100 Hz that is 500 * 1000000 / 44100 = 11337 µs.
        // Math.max keeps a zero rate from dividing by zero.
        long presentationTimeUs = buffer.presentationTimeUs
                + (long) (buffer.position / inFrameBytes) * 1000000L / Math.max(1, mSampleRate);
        for (int f = 0; f < frames; f++) {
            int at = buffer.position + f * inFrameBytes;
            if (mInputChannelCount == mOutputChannelCount) {
                input.put(buffer.data, at, inFrameBytes);
            } else if (mInputChannelCount == 1) {
                // Mono to stereo: the one sample is written twice, once for left and once for
                // right.
                input.put(buffer.data, at, BYTES_PER_SAMPLE);
                input.put(buffer.data, at, BYTES_PER_SAMPLE);
            } else {
                // Reads little-endian 16-bit samples and averages them, then writes the result low
                // byte first. Example: left 1000 and right -2000 give (1000 - 2000) / 2 = -500.
                short left = (short) ((buffer.data[at] & 0xff) | (buffer.data[at + 1] << 8));
                short right = (short) ((buffer.data[at + 2] & 0xff) | (buffer.data[at + 3] << 8));
                int mixed = (left + right) / 2;
                input.put((byte) mixed);
                input.put((byte) (mixed >> 8));
            }
        }
        buffer.position += frames * inFrameBytes;
        // A trailing piece smaller than one input frame cannot be converted, so it is dropped
        // along with the chunk.
        if (buffer.data.length - buffer.position < inFrameBytes) {
            mFilledBuffers.poll();
        }
        // The size is counted in output frames, so it differs from the bytes read whenever the
        // channel counts differ.
        mEncoder.queueInputBuffer(index, 0, frames * outFrameBytes, presentationTimeUs, 0);
        return true;
    }
}
