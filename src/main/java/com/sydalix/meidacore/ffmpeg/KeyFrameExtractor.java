/*
 * Extracts frames at microsecond positions through a native extractor handle and returns them as
 * RGB565 Bitmaps. The constructor only loads libraries; init opens the file, and for .mp4/.mov
 * paths can also parse container info used to rotate fisheye frames in getSrcSizeFrameAt. Output
 * size can be set before or after init: it is remembered and applied once a handle exists,
 * otherwise the native default is read on first use. The static generateBitmap is also used by
 * KeyFrameDecoder.
 */
package com.sydalix.meidacore.ffmpeg;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Size;

import com.sydalix.common.util.BitmapTools;
import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.parser.BaseParser;
import com.sydalix.meidacore.parser.BasicInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Extracting video frame by time position, time is in microsecond
 * <p>
 * Call init() to create extractor first
 */
public class KeyFrameExtractor implements IKeyFrameExtractor {
    private final String TAG = "KeyFrameExtractor";
    private long mNativePtr = 0;
    private int mOutputWidth = 0;
    private int mOutputHeight = 0;
    private int mOutputStride = 0;

    /**
     * True once a size was set by the caller or read from native, which stops getOutputSize from
     * querying again.
     */
    private boolean mHasOutputSize = false;

    /**
     * Filled only for .mp4/.mov paths when parsing was requested; null otherwise.
     */
    BasicInfo mInfo = null;

    public KeyFrameExtractor() {
        FFmpegLibraries.loadLibrariesOnce();
    }

    public void init(String videoPath) {
        init(videoPath, true);
    }

    public void init(String videoPath, boolean needParseInfo) {

        if (videoPath == null) {
            LogU.w("videoPath is null");
            return;
        }

        String pathLowerCase = videoPath.toLowerCase();
        // Case-insensitive, so "clip.MOV" counts.
        boolean is_mp4 = pathLowerCase.endsWith(".mp4") || pathLowerCase.endsWith(".mov");
        mNativePtr = nativeInitExtractor(videoPath, is_mp4);
        // Applies a size requested before init to the new handle.
        if (mHasOutputSize && isInited()) {
            setOutputSize(mOutputWidth, mOutputHeight);
        }

        if (is_mp4 && needParseInfo) {
            BaseParser parser = new BaseParser(videoPath);
            mInfo = parser.getInfo();
        }
    }

    public boolean isSingleEye() {
        if (mInfo != null) {
            return mInfo.isSingleEye;
        }
        return false;
    }

    @Override
    public Size getOutputSize() {
        if (!mHasOutputSize && isInited()) {
            mOutputWidth = nativeGetOutputWidth(mNativePtr);
            mOutputHeight = nativeGetOutputHeight(mNativePtr);
            mOutputStride = nativeGetOutputStride(mNativePtr);
            mHasOutputSize = true;
        }
        return new Size(mOutputWidth, mOutputHeight);
    }

    /**
     * Records the size even before init so init can apply it; the stride is re-read because row
     * padding may change.
     */
    public void setOutputSize(int width, int height) {
        mHasOutputSize = true;
        mOutputWidth = width;
        mOutputHeight = height;

        if (isInited()) {
            setFrameOutputSize(mNativePtr, mOutputWidth, mOutputHeight);
            mOutputStride = nativeGetOutputStride(mNativePtr);
        }
    }

    @Override
    public void setOutputSize(Size size) {
        setOutputSize(size.getWidth(), size.getHeight());
    }

    @Override
    public Bitmap getFrameAt(long positionUs) {
        if (!isInited()) {
            return null;
        }

        Bitmap bitmap = null;
        Size outputSize = getOutputSize();

        // Holds padded rows: stride times height bytes.
        ByteBuffer data = ByteBuffer.allocateDirect(mOutputStride * outputSize.getHeight());
        data.order(ByteOrder.nativeOrder());
        data.position(0);

        boolean getSuccess = nativeGetFrameAt(mNativePtr, positionUs, data);

        if (getSuccess) {
            // Rows are packed as in KeyFrameDecoder: each row after the first moves from stride *
            // j to width * 2 * j, e.g. width 100, stride 256, row 1 from 256 to 200.
            int nWidth = outputSize.getWidth() * 2;  //rgb565 2 byte
            if (mOutputStride > nWidth) {
                LogU.i("stride: " + mOutputStride + " width: " + outputSize.getWidth());
                byte[] datas = new byte[nWidth];

                for (int j = 1; j < outputSize.getHeight(); ++j) {
                    data.position(mOutputStride * j);
                    data.get(datas, 0, nWidth);

                    data.position(nWidth * j);
                    data.put(datas);
                }
            }
            bitmap = KeyFrameExtractor.generateBitmap(data, outputSize.getWidth(), outputSize.getHeight(), false);
        }
        return bitmap;
    }

    public Bitmap getSrcSizeFrameAt(long positionUs) {
        Bitmap frameAt = getFrameAt(positionUs);
        if (frameAt != null) {
            // Single-eye frames and layouts other than the two fisheye ones come back as decoded;
            // those two are rotated 90 degrees and the unrotated bitmap is recycled.
            if (isSingleEye()) {
                return frameAt;
            } else {
                if (mInfo != null) {
                    String layout = mInfo.getLayout();
                    if (BasicInfo.LAYOUT_FISHEYE_FB_EQUI.equals(layout) || BasicInfo.LAYOUT_FISHEYE_TB_EQUI.equals(layout)) {
                        Bitmap rotationBitmap = BitmapTools.adjustPhotoRotation(frameAt, 90);
                        frameAt.recycle();
                        frameAt = rotationBitmap;
                    }
                }
                return frameAt;

            }
        }
        return frameAt;
    }

    public boolean isInited() {
        return mNativePtr != 0;
    }

    @Override
    public void release() {
        // Zeroing the handle makes isInited false, so later frame requests return null.
        if (mNativePtr != 0) {
            nativeRelease(mNativePtr);
            mNativePtr = 0;
        }
    }

    /**
     * Expects at least width * height * 2 bytes from offset 0; a failure is printed and yields
     * null. With vFlip, the bitmap is mirrored top to bottom around its centre into a new bitmap.
     */
    public static Bitmap generateBitmap(ByteBuffer data, int width, int height, boolean vFlip) {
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
     * parseVideoInfo receives the extension check from init.
     */
    private native long nativeInitExtractor(String videoPath, boolean parseVideoInfo);

    private native void setFrameOutputSize(long nativePtr, int width, int height);

    private native int nativeGetOutputWidth(long nativePtr);

    private native int nativeGetOutputHeight(long nativePtr);

    private native int nativeGetOutputStride(long nativePtr);

    private native boolean nativeGetFrameAt(long nativePtr, long positionUs, ByteBuffer data);

    private native void nativeRelease(long nativePtr);

    public BasicInfo getInfo() {
        return mInfo;
    }
}
