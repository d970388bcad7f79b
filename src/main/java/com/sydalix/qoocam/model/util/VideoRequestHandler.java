/*
 * Lets Picasso load thumbnails for .mp4 paths by taking a frame from the video through
 * ThumbnailManager.
 */
package com.sydalix.qoocam.model.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sydalix.qoocam.model.thumbnail.ThumbnailManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * 用于处理图库上后缀为mp4的视频的封面图
 */

public class VideoRequestHandler extends RequestHandler {
    /**
     * The suffix check is case-sensitive and looks only at the URI path.
     */
    @Override
    public boolean canHandleRequest(Request data) {
        if (!TextUtils.isEmpty(data.uri.getPath())) {
            return (data.uri.getPath().endsWith(".mp4"));
        }
        return false;
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        if (!TextUtils.isEmpty(request.uri.getPath())) {
            Bitmap bitmap = ThumbnailManager.getVideoFrame(request.uri.getPath());
            if (bitmap != null) {
                return new Result(bitmap, Picasso.LoadedFrom.DISK);
            }
        }
        // When no frame is available, a blank 1x1 bitmap is returned, so the request yields an
        // image instead of an error.
        return new Result(Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565),
                Picasso.LoadedFrom.DISK);
    }

}
