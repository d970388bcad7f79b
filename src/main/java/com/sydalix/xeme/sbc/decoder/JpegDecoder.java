/*
 * Decodes JPEG frames into bitmaps and draws each one stretched over the whole surface. With no
 * surface, it writes the frame to a fixed test.jpg under the DCIM root instead. Decoding first
 * reads only the image bounds, then chooses a power-of-two sample size that keeps the decoded
 * bitmap at or below 10 MiB at 4 bytes per pixel. zoomBitmap is a separate scaling helper.
 */
package com.sydalix.xeme.sbc.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.Surface;

import com.icatch.wificam.customer.type.ICatchVideoFormat;
import com.sydalix.common.AppConstant;
import com.sydalix.common.util.LogU;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JpegDecoder extends AbsDecoder {
    private static final String TAG = "JpegDecoder";
    /**
     * Upper limit on the decoded bitmap size, counted as width × height × 4 bytes.
     */
    private static final long LIMITED_IMAGE_SIZE = 1024 * 1024 * 10;
    private Surface mSurface;

    public JpegDecoder(Surface mSurface) {
        super(mSurface);
        this.mSurface = mSurface;
    }

    @Override
    public void decodeFrame(byte[] frameData, int length, long pts) {
        // The bitmap is recycled at the end of this method, so nothing may keep it after
        // decodeFrame returns.
        Bitmap bitmap = decodeByteArray(frameData, length);
        if (mSurface != null) {
            Rect sourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Canvas canvas = mSurface.lockCanvas(null);
            // The source rect covers the whole bitmap and the target covers the whole canvas, so
            // the image is stretched without keeping its aspect ratio.
            Rect targetRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            LogU.d(TAG, "sourceRect " + sourceRect + " targetRect " + targetRect);
            canvas.drawBitmap(bitmap, sourceRect, targetRect, null);
            mSurface.unlockCanvasAndPost(canvas);
        } else {
            // The same file is overwritten by every frame decoded while there is no surface.
            File file = new File(AppConstant.ROOT_DIR_DCIM + "/QooCam/test.jpg");
            FileOutputStream out = null;
            try {
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        LogU.d(TAG, "Image loaded " + bitmap.getWidth() + ", " + bitmap.getHeight());
        bitmap.recycle();
    }

    static Bitmap decodeByteArray(byte[] jpegData, int length) {
        LogU.d(TAG, "start decodeByteArray");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpegData, 0, length, options);
        // The requested size equals the image's own size, so the first loop in
        // calculateInSampleSize never runs and only the memory limit decides.
        int inSampleSize = calculateInSampleSize(options, options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, length, options);
        LogU.d(TAG, "end decodeByteArray");
        return bitmap;
    }

    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Doubles until both sides fit the requested size after dividing by the sample size.
        if (height > reqHeight || width > reqWidth) {
            while ((height / inSampleSize) > reqHeight
                    || (width / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        LogU.d(TAG, "height * width /(inSampleSize * inSampleSize) *4 ="
                + (height * width / (inSampleSize * inSampleSize)) * 4);
        // Example: a 4000 × 3000 image needs 48,000,000 bytes at size 1 and 12,000,000 at size 2,
        // both over 10,485,760; size 4 gives 3,000,000, so 4 is returned.
        while ((height * width / (inSampleSize * inSampleSize)) * 4 > LIMITED_IMAGE_SIZE) {
            inSampleSize *= 2;
        }
        LogU.d(TAG, "calculateInSampleSize return inSampleSize=" + inSampleSize);
        return inSampleSize;
    }

    /**
     * Scales up only when both sides are smaller than the target. The bitmap then fills the target
     * on one side and keeps its aspect ratio; otherwise the scale stays 1. On success the input
     * bitmap is recycled unless it is itself returned, so callers must not use it afterwards.
     */
    static Bitmap zoomBitmap(Bitmap bitmap, float width, float height) {
        if (bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float si = 1.0f;
        if ((w >= width) || (h >= height)) {
            // already large enough, keep the original scale
        } else if (bitmap.getHeight() * width > bitmap.getWidth() * height) {
            si = height / bitmap.getHeight();
        } else if (bitmap.getHeight() * width <= height * bitmap.getWidth()) {
            si = width / bitmap.getWidth();
        }
        Matrix m = new Matrix();
        m.postScale(si, si);
        Bitmap zoomBitmap = null;
        try {
            zoomBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            LogU.e(TAG, "zoomBitmap OutOfMemoryError");
            if (zoomBitmap != null) {
                zoomBitmap.recycle();
            }
            throw e;
        }
        // createBitmap can return the input itself when nothing changes, so it is recycled only if
        // a new bitmap was made.
        if (zoomBitmap != bitmap) {
            bitmap.recycle();
        }
        System.gc();
        return zoomBitmap;
    }

    @Override
    public void setFormat(int videoFormat, int videoWidth, int videoHeight) {

    }

    @Override
    public void setFormat(ICatchVideoFormat mVideoGroupFormat) {

    }

    @Override
    public void release() {

    }
}
