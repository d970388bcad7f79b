/*
 * Inflates crop_render_view into this FrameLayout and exposes its render surface and crop overlay
 * to callers. Callers drive both views directly.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.sydalix.meidacore.view.RenderView;
import com.sydalix.qoocam.databinding.CropRenderViewBinding;

/**
 * The edit screens' render surface with the crop overlay above it (layout crop_render_view).
 */
public class CropRenderView extends FrameLayout {

    private final CropRenderViewBinding mBinding;

    public CropRenderView(Context context) {
        this(context, null);
    }

    public CropRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the parent adds the layout's views directly into this FrameLayout.
        mBinding = CropRenderViewBinding.inflate(LayoutInflater.from(context), this);
    }

    /**
     * Callers hand this surface to the renderer.
     */
    public RenderView getRenderView() {
        return mBinding.PanoramaSurfaceView;
    }

    /**
     * Callers set the overlay's bounds and crop area through this.
     */
    public OverlayView getOverlayView() {
        return mBinding.viewOverlay;
    }
}
