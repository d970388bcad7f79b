// Stand-in for uCrop's com.yalantis.ucrop.view.OverlayView (see TransformImageView for why the crop views are stood in for).
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Dims everything outside the crop rectangle and frames it. */
public class OverlayView extends View {
    private final RectF mCropViewRect = new RectF();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mDimmedColor = 0x8c000000;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public RectF getCropViewRect() {
        return mCropViewRect;
    }

    public void setCropViewRect(RectF rect) {
        mCropViewRect.set(rect);
        invalidate();
    }

    /**
     * Draws only the dimmed outside and a frame, whereas uCrop's OverlayView also draws grid lines
     * inside the crop rectangle by default.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropViewRect.isEmpty()) {
            return;
        }
        canvas.save();
        mPath.reset();
        mPath.addRect(mCropViewRect, Path.Direction.CW);
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.clipPath(mPath);
        canvas.drawColor(mDimmedColor);
        canvas.restore();
        canvas.drawRect(mCropViewRect, mFramePaint);
    }
}
