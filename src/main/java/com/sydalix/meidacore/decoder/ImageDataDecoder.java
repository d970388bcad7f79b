/*
 * Loads a photo from a content or file uri or a plain path on a worker thread. It picks a
 * power-of-two sample size so the decoded bitmap fits within the maximum texture size. The bitmap
 * then goes to a KdSurface's own texture loader or is drawn into an ordinary Surface's canvas, and
 * the listener hears the outcome on that worker thread.
 */
package com.sydalix.meidacore.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Surface;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.view.KdSurface;

import java.io.InputStream;

/**
 * Decodes a photo and puts it into a renderer's input surface, scaled down to the largest texture
 * the renderer takes. State 0 reports the picture is in the surface, -1 that it could not be
 * decoded.
 */
public class ImageDataDecoder {
    public static final int STATE_READY = 0;
    public static final int STATE_ERROR = -1;

    public interface DecodeStateListener {
        void onDecodeStateChange(int state);
    }

    private final Context mContext;
    private final String mUri;
    /**
     * Default limits of 8192 by 4096; change them with setMaxTextureSize before setSurface.
     */
    private int mMaxWidth = 8192;
    private int mMaxHeight = 4096;
    private DecodeStateListener mListener;

    public ImageDataDecoder(Context context, String uri) {
        mContext = context;
        mUri = uri;
    }

    public void setMaxTextureSize(int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    public void setDecodeStateListener(DecodeStateListener listener) {
        mListener = listener;
    }

    /** Decodes on a worker thread and draws the picture into surface. */
    public void setSurface(final Surface surface) {
        new Thread(() -> {
            Bitmap bitmap = decode();
            // A null bitmap or surface short-circuits to STATE_ERROR without drawing.
            boolean ok = bitmap != null && surface != null && draw(surface, bitmap);
            if (mListener != null) {
                mListener.onDecodeStateChange(ok ? STATE_READY : STATE_ERROR);
            }
        }, "ImageDataDecoder").start();
    }

    public static Bitmap loadImage(String path) {
        // Unlike decode, this applies no size limit.
        return BitmapFactory.decodeFile(path);
    }

    private Bitmap decode() {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the picture's size; decodeStream opens the source again
            // for the real decode.
            bounds.inJustDecodeBounds = true;
            decodeStream(bounds);
            int sample = 1;
            // Doubles until both sides fit: 11904x5952 against 8192x4096 stops at 2, giving
            // 5952x2976.
            while (bounds.outWidth / sample > mMaxWidth || bounds.outHeight / sample > mMaxHeight) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return decodeStream(options);
        } catch (Exception e) {
            LogU.e("ImageDataDecoder decode " + mUri + ": " + e);
            return null;
        }
    }

    private Bitmap decodeStream(BitmapFactory.Options options) throws Exception {
        // content: and file: strings go through the ContentResolver; anything else is treated as a
        // file path.
        if (mUri.startsWith("content:") || mUri.startsWith("file:")) {
            try (InputStream in = mContext.getContentResolver().openInputStream(Uri.parse(mUri))) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
        return BitmapFactory.decodeFile(mUri, options);
    }

    private static boolean draw(Surface surface, Bitmap bitmap) {
        if (surface instanceof KdSurface) {
            return ((KdSurface) surface).loadTexture(bitmap);
        }
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The dirty rect is the bitmap's own size, and the bitmap is drawn one-to-one at the
        // top-left, not scaled to the surface; a null canvas counts as failure.
        Canvas canvas = surface.lockCanvas(rect);
        if (canvas == null) {
            return false;
        }
        canvas.drawBitmap(bitmap, rect, rect, null);
        surface.unlockCanvasAndPost(canvas);
        return true;
    }
}
