/*
 * Declares a loader that returns a Bitmap for a source string.
 */
package com.sydalix.qoocam.ui.view.customview.textview;

import android.graphics.Bitmap;

import java.io.IOException;

public interface ImageLoader {
    public Bitmap getBitmap(String source) throws IOException;
}
