// Stand-in for uCrop's com.yalantis.ucrop.callback.BitmapCropCallback in the (String, int, int, int, int) form the
// app overrides (the served ucrop 2.2.0 has onBitmapCropped(Uri, int, int)).
package com.yalantis.ucrop.callback;

/** Hears, on the main thread, where the cropped image was saved and which part of the picture it is. */
public interface BitmapCropCallback {
    void onBitmapCropped(String imagePath, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
