// Stand-in for uCrop's com.yalantis.ucrop.view.UCropView (see TransformImageView for why the crop views are stood in for).
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The crop screen's view: a GestureCropImageView under an OverlayView that frames its crop rectangle. */
public class UCropView extends FrameLayout {
    private final GestureCropImageView mGestureCropImageView;
    private final OverlayView mViewOverlay;

    public UCropView(Context context) {
        this(context, null);
    }

    public UCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureCropImageView = new GestureCropImageView(context);
        mViewOverlay = new OverlayView(context);
        addView(mGestureCropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mViewOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GestureCropImageView getCropImageView() {
        return mGestureCropImageView;
    }

    public OverlayView getOverlayView() {
        return mViewOverlay;
    }

    void onCropRectChanged(RectF cropRect) {
        mViewOverlay.setCropViewRect(cropRect);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
