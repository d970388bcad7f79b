// Stand-in for the custom ZXingLite fork's com.king.zxing.util.BitmapUtils (the served zxing-lite has no such class).
package com.king.zxing.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/** Bitmap helpers. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** A copy of bitmap turned upside down (rows in reverse order), or null for null. */
    public static Bitmap flipBitmapVertically(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.preScale(1f, -1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * A copy of src with watermark drawn over it with its top-left at (x + paddingX, y + paddingY),
     * moved back inside src where it would stick out. With no watermark, src itself.
     */
    public static Bitmap addWatermark(Bitmap src, Bitmap watermark, int x, int y, int paddingX, int paddingY) {
        if (src == null) {
            return null;
        }
        if (watermark == null) {
            return src;
        }
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        int left = Math.max(0, Math.min(x + paddingX, src.getWidth() - watermark.getWidth()));
        int top = Math.max(0, Math.min(y + paddingY, src.getHeight() - watermark.getHeight()));
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(watermark, left, top, null);
        return result;
    }
}
