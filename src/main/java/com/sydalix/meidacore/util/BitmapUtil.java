/*
 * Static helpers that shrink a bitmap to fit a size bound, scale it to a target height, or write
 * it to a file as PNG.
 */
package com.sydalix.meidacore.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.sydalix.common.util.LogU;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * Resize bitmap to specified max size
     *
     * @param bitmap
     * @param maxSize
     *            max(width, height)
     * @return
     */
    public static Bitmap resize(Bitmap bitmap, int maxSize) {
        return resize(bitmap, maxSize, false);
    }

    /**
     * Resize bitmap to specified max size
     *
     * @param bitmap
     * @param maxSize
     *            max(width, height)
     * @param shouldRecycle
     *            if set true, bitmap.recycle() will be called after resize.
     * @return
     */
    public static Bitmap resize(Bitmap bitmap, int maxSize, boolean shouldRecycle) {
        // A null input or non-positive bound returns the input unchanged, as does an already small
        // bitmap; in those cases the same instance comes back and is not recycled.
        if (bitmap == null || maxSize <= 0) {
            return bitmap;
        }

        // No need if bitmap size is already small enough.
        if (bitmap.getWidth() <= maxSize && bitmap.getHeight() <= maxSize) {
            return bitmap;
        }

        int max = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
        // Both sides scale by maxSize over the longer side, rounding down: 4000x3000 with maxSize
        // 1000 gives 1000x750.
        int newWidth = (bitmap.getWidth() * maxSize) / max;
        int newHeight =(bitmap.getHeight() * maxSize) / max;
        Bitmap result = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        if (shouldRecycle) {
            bitmap.recycle();
        }
        return result;
    }

    public static boolean saveBitmap(Bitmap bm, String filePath) {
        try {
            try (FileOutputStream fos = new FileOutputStream(filePath)) {
                // Android ignores the quality argument for PNG; the result of compress is
                // returned, or false if opening or writing the stream throws.
                return bm.compress(Bitmap.CompressFormat.PNG, 0, fos); // 一般认为PNG无损压缩
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    public static Bitmap scaleBitmapToHeight(Bitmap bitmap, float targetHeight) {
        if (bitmap == null || targetHeight <= 0) {
            return null;
        }
        // One factor for both axes keeps the aspect ratio: height 1080 with target 540 gives 0.5,
        // which halves the width too.
        float scaleFactor = targetHeight / bitmap.getHeight();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleFactor, scaleFactor);
        Bitmap resultBitmap = Bitmap.createBitmap(
                bitmap, 0, 0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                scaleMatrix, true
        );
        LogU.d("BitmapScale",
                "Target height: " + targetHeight +
                        ", Source height: " + bitmap.getHeight() +
                        ", Result height: " + (resultBitmap != null ? resultBitmap.getHeight() : "null")
        );

        return resultBitmap;
    }

}
