/*
 * Decodes one frame at a requested time into an RGB565 Bitmap, pairing Android's MediaExtractor
 * with a native decoder. The constructor opens the source and sets the decoder up from the first
 * video track's size, HEVC flag and codec data. getFrameAt seeks to the preceding sync sample,
 * decodes that one sample, packs padded rows tightly and builds the Bitmap. The extractor and
 * decoder handle stay live until release.
 */
package com.sydalix.meidacore.ffmpeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Size;

import com.sydalix.common.util.LogU;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class KeyFrameDecoder implements IKeyFrameExtractor {

    private MediaExtractor mExtractor = null;
    /**
     * Zero means no decoder was created; getFrameAt then returns null.
     */
    private long mDecoderPtr = 0;
    private ByteBuffer mInputBuffer = null;

    private int mWidth = 0;
    private int mHeight = 0;
    private int mStride = 0;

    public static native long nativeInitDecoder(int isHEVC, int maxWidth, int maxHeight, byte[] extraData);

    public static native void nativeSetDecoderOutputSize(long decoderPtr, int width, int height);

    public static native int nativeDecode(long decoderPtr, ByteBuffer input, int inputSize, long pts, ByteBuffer output);

    public static native void nativeReleaseDecoder(long decoderPtr);

    private static native int nativeGetOutputWidth(long decoderPtr);

    private static native int nativeGetOutputHeight(long decoderPtr);

    private static native int nativeGetOutputStride(long decoderPtr);

    /**
     * A failed setDataSource is logged and swallowed, leaving the decoder handle at zero.
     */
    public KeyFrameDecoder(String videoPath) {

        try {
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(videoPath);

            initDecoder();
        } catch (IOException e) {
            LogU.e("extractor setDataSource failed: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public KeyFrameDecoder(Context context, Uri videoUri) {
        try {
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(context, videoUri, null);

            initDecoder();
        } catch (IOException e) {
            LogU.e("extractor setDataSource failed: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void initDecoder() {
        try {
            MediaFormat videoFormat = null;
            String videoMime = null;
            int mime_video_index = -1;
            final int numTracks = mExtractor.getTrackCount();
            // Only the first track whose MIME type starts with "video/" is used; later video
            // tracks are ignored.
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = mExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null || !mime.startsWith("video/")) {
                    continue;
                } else {
                    mime_video_index = i;
                    videoFormat = format;
                    videoMime = mime;
                    break;
                }
            }

            if (videoFormat == null) {
                return;
            }

            int isHEVC = videoMime.startsWith(MediaFormat.MIMETYPE_VIDEO_HEVC) ? 1 : 0;
            int width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);

            // csd-0 then csd-1 are concatenated: a 30-byte csd-0 and a 10-byte csd-1 give 40 bytes
            // with csd-1 at offset 30; with neither present the array is empty.
            int size = 0;
            int len = 0;
            ByteBuffer csd0 = videoFormat.getByteBuffer("csd-0");
            if (csd0 != null) {
                size += csd0.capacity();
            }
            ByteBuffer csd1 = videoFormat.getByteBuffer("csd-1");
            if (csd1 != null) {
                size += csd1.capacity();
            }

            byte[] extradata = new byte[size];
            if (csd0 != null) {
                csd0.get(extradata, len, csd0.capacity());
                len += csd0.capacity();
            }
            if (csd1 != null) {
                csd1.get(extradata, len, csd1.capacity());
            }
            mExtractor.selectTrack(mime_video_index);

            // Capacity is one byte per pixel of the track size, e.g. 1920 x 1080 gives 2,073,600
            // bytes for each compressed sample.
            mInputBuffer = ByteBuffer.allocateDirect(width * height);
            mDecoderPtr = nativeInitDecoder(isHEVC, width, height, extradata);

            if (mDecoderPtr != 0) {
                mWidth = nativeGetOutputWidth(mDecoderPtr);
                mHeight = nativeGetOutputHeight(mDecoderPtr);
                mStride = nativeGetOutputStride(mDecoderPtr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Size getOutputSize() {
        return new Size(mWidth, mHeight);
    }

    @Override
    public void setOutputSize(Size size) {
        // The requested size is kept even without a decoder; with one, the stride is re-read since
        // the decoder may report a different row length for the new size.
        mWidth = size.getWidth();
        mHeight = size.getHeight();
        if (mDecoderPtr != 0) {
            nativeSetDecoderOutputSize(mDecoderPtr, mWidth, mHeight);
            mStride = nativeGetOutputStride(mDecoderPtr);
        }
    }

    @Override
    public Bitmap getFrameAt(long positionUs) {
        if (mDecoderPtr == 0) {
            return null;
        }

        ByteBuffer output = ByteBuffer.allocateDirect(mStride * mHeight);
        output.order(ByteOrder.nativeOrder());
        output.position(0);

        // Seeking to the previous sync sample means the single sample read below is a key frame at
        // or before positionUs, decodable on its own.
        mExtractor.seekTo(positionUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        // A sample time of -1 means the extractor has no sample there, e.g. past the end.
        if (mExtractor.getSampleTime() == -1) {
            return null;
        }

        // Rewound before reading and again before decoding so both the extractor and the native
        // side start at offset 0.
        mInputBuffer.rewind();

        int size = mExtractor.readSampleData(mInputBuffer, 0);
        if (size <= 0) {
            return null;
        }
        mInputBuffer.rewind();

        int decodeSize = nativeDecode(mDecoderPtr, mInputBuffer, size,
                mExtractor.getSampleTime(), output);
        LogU.d("output size " + decodeSize);
        if (decodeSize <= 0) {
            LogU.e("no decode output data");
            return null;
        }

        // RGB565 uses two bytes per pixel; padded rows are moved down to a tight layout so
        // copyPixelsFromBuffer sees width * 2 bytes per row. With width 100 and stride 256, row 1
        // moves from offset 256 to 200; row 0 already sits at 0, so the loop starts at 1.
        int nWidth = mWidth * 2;
        if (mStride > nWidth) {
            LogU.i("stride: " + mStride + " width: " + mWidth);
            byte[] data = new byte[nWidth];
            for (int j = 1; j < mHeight; ++j) {
                output.position(mStride * j);
                output.get(data, 0, nWidth);
                output.position(nWidth * j);
                output.put(data);
            }
        }

        return KeyFrameExtractor.generateBitmap(output, mWidth, mHeight, false);
    }

    @Override
    public void release() {
        // Each handle is zeroed after release, so a second call does nothing.
        if (mDecoderPtr != 0) {
            nativeReleaseDecoder(mDecoderPtr);
            mDecoderPtr = 0;
        }

        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
    }
}
