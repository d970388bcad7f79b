// Stand-in for uCrop's com.yalantis.ucrop.view.GestureCropImageView (see TransformImageView for why the crop views are stood in for).
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A CropImageView moved by dragging and zoomed by pinching; on release the picture springs back
 * to cover the crop rectangle. Rotation by gesture is not offered (setRotateEnabled is kept).
 */
public class GestureCropImageView extends CropImageView {
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private boolean mIsRotateEnabled = true;
    private boolean mIsScaleEnabled = true;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mIsScaleEnabled) {
                    postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
        // Only drags and pinches are handled here. uCrop's GestureCropImageView also zooms the
        // picture in by a step on a double tap; this stub has no such gesture.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                postTranslate(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        // Only the flag is stored here, and no gesture reads it. uCrop's GestureCropImageView
        // turns the picture with a two-finger twist while this is on.
        mIsRotateEnabled = rotateEnabled;
    }

    public boolean isRotateEnabled() {
        return mIsRotateEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getViewBitmap() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelAllAnimations();
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setImageToWrapCropBounds(true);
        }
        return true;
    }
}
