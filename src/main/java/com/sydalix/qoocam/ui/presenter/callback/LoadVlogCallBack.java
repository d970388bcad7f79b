package com.sydalix.qoocam.ui.presenter.callback;

import android.graphics.Bitmap;

/**
 * The vlog template view: its thumbnail, the making progress and the share of the result.
 */
public interface LoadVlogCallBack {
    void showVlogThumbnail(Bitmap bitmap);
    void updateProgress(float iProgress);
    void shareMedia(String url);
}
