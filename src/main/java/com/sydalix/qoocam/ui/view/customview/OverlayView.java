package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The crop frame over an image: the area outside the crop rect is dimmed, the crop rect gets a
 * border and a 3x3 grid. The crop rect is the largest one of the target aspect ratio centred in
 * the image bounds (setupCropBounds), or the area given by setMaskGridArea.
 */
public class OverlayView extends View {

    private static final int DIM_COLOR = 0x99000000;
    private static final int GRID_ROWS = 3;

    private final RectF mBounds = new RectF();
    private final RectF mCropRect = new RectF();
    private float mTargetAspectRatio = 1f;
    private final Paint mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDimPaint.setColor(DIM_COLOR);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(0xFFFFFFFF);
        mFramePaint.setStrokeWidth(dp(1.5f));
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(0x80FFFFFF);
        mGridPaint.setStrokeWidth(dp(0.5f));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The area the image takes in this view; the crop rect stays inside it.
     */
    public void setBounds(RectF bounds) {
        mBounds.set(bounds);
        setupCropBounds();
    }

    /**
     * Width / height of the crop rect.
     */
    public void setTargetAspectRatio(float ratio) {
        if (ratio > 0) {
            mTargetAspectRatio = ratio;
        }
    }

    /**
     * The largest rect of the target aspect ratio, centred in the bounds (the whole view when no
     * bounds were set).
     */
    public void setupCropBounds() {
        RectF area = mBounds.isEmpty() ? new RectF(0, 0, getWidth(), getHeight()) : mBounds;
        float width = area.width();
        float height = width / mTargetAspectRatio;
        if (height > area.height()) {
            height = area.height();
            width = height * mTargetAspectRatio;
        }
        mCropRect.set(area.centerX() - width / 2, area.centerY() - height / 2,
                area.centerX() + width / 2, area.centerY() + height / 2);
        invalidate();
    }

    /**
     * Shows the given area as the crop rect.
     */
    public void setMaskGridArea(RectF area) {
        mCropRect.set(area);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mCropRect.isEmpty()) {
            setupCropBounds();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCropRect.isEmpty()) {
            return;
        }
        mPath.reset();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mPath.addRect(mCropRect, Path.Direction.CW);
        canvas.drawPath(mPath, mDimPaint);
        for (int i = 1; i < GRID_ROWS; i++) {
            float x = mCropRect.left + mCropRect.width() * i / GRID_ROWS;
            float y = mCropRect.top + mCropRect.height() * i / GRID_ROWS;
            canvas.drawLine(x, mCropRect.top, x, mCropRect.bottom, mGridPaint);
            canvas.drawLine(mCropRect.left, y, mCropRect.right, y, mGridPaint);
        }
        canvas.drawRect(mCropRect, mFramePaint);
    }
}
