// Stand-in for OkGo's com.lzy.okgo.callback.BitmapCallback (com.lzy.net:okgo is not served by any registry).
package com.lzy.okgo.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lzy.okgo.cache.CacheStore;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * A Callback that decodes the response body as an image, scaled down (by powers of two) to fit
 * maxWidth x maxHeight; 0 for both keeps the full size.
 */
public abstract class BitmapCallback extends AbsCallback<Bitmap> {
    private final int maxWidth;
    private final int maxHeight;

    public BitmapCallback() {
        this(0, 0);
    }

    public BitmapCallback(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public Bitmap convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty body");
        }
        byte[] data;
        try {
            data = CacheStore.readAll(body.byteStream());
        } finally {
            response.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxWidth > 0 || maxHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
                    || (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        return bitmap;
    }
}
