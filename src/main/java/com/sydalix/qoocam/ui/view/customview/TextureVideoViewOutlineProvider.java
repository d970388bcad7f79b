package com.sydalix.qoocam.ui.view.customview;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A rounded-rectangle outline of the given corner radius (px) over the whole view, for clipping
 * videos and thumbnails.
 */
public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {

    private final float mRadius;

    public TextureVideoViewOutlineProvider(float radius) {
        mRadius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        outline.setRoundRect(rect, mRadius);
    }
}
