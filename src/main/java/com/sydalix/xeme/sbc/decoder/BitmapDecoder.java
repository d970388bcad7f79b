/*
 * Shows raw RGB frames on a surface. setFormat allocates a bitmap matching the stream's size and
 * pixel layout. Each decodeFrame copies the frame bytes into that bitmap and draws it through a
 * locked canvas. release recycles the bitmap.
 */
package com.sydalix.xeme.sbc.decoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;

import com.icatch.wificam.customer.type.ICatchVideoFormat;
import com.sydalix.common.util.LogU;

import java.nio.ByteBuffer;

public class BitmapDecoder extends AbsDecoder {
    private static final int CODEC_RGB8888 = 134;
    private static final int CODEC_RGB565 = 130;

    private Bitmap videoFrameBitmap;
    private byte[] pixelBuf;
    private ByteBuffer bmpBuf;
    /**
     * Fixed area used both to lock the canvas and as the drawing target, so every frame is scaled
     * into it whatever the stream size.
     */
    private Rect drawFrameRect = new Rect(0, 0, 4320, 2160);

    public BitmapDecoder(Surface mSurface) {
        super(mSurface);
    }

    @Override
    public void setFormat(ICatchVideoFormat format) {
        LogU.i(" format " + format);
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        if (CODEC_RGB8888 == format.getCodec()) {
            config = Bitmap.Config.ARGB_8888;
        } else if (CODEC_RGB565 == format.getCodec()) {
            config = Bitmap.Config.RGB_565;
        } else {
            // Only the two RGB codecs are accepted; any other codec makes setFormat throw.
            throw new RuntimeException("format has not support " + format.getCodec());
        }
        int w = format.getVideoW();
        int h = format.getVideoH();
        videoFrameBitmap = Bitmap.createBitmap(w, h, config);
        pixelBuf = new byte[w * h * 4];
        bmpBuf = ByteBuffer.wrap(pixelBuf);
    }

    @Override
    public void setFormat(int videoFormat, int videoWidth, int videoHeight) {
    }

    @Override
    public void decodeFrame(byte[] frameData, int length, long pts) {
        LogU.i(" decodeFrame " + pts);
        // Needs setFormat to have run and release not yet; the frame must hold at least width ×
        // height × bytes-per-pixel of the chosen config.
        bmpBuf = ByteBuffer.wrap(frameData, 0, length);
        videoFrameBitmap.copyPixelsFromBuffer(bmpBuf);
        // The bitmap is filled before this check, so with no valid surface the frame is decoded
        // but not drawn.
        if (mSurface == null || !mSurface.isValid()) {
            LogU.e(" surface is not valid");
            return;
        }

        Canvas canvas = mSurface.lockCanvas(drawFrameRect);
        canvas.drawBitmap(videoFrameBitmap, null, drawFrameRect, null);
        try {
            mSurface.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void release() {
        // Nulling the bitmap means setFormat must run again before the next decodeFrame.
        if (videoFrameBitmap != null && !videoFrameBitmap.isRecycled()) {
            videoFrameBitmap.recycle();
            videoFrameBitmap = null;
        }
    }
}
