/*
 * Draws a stroked circle or open arc whose filled share follows a progress value clamped to
 * 0..100. Attributes are read once in the constructor into final fields. Only setProgress and
 * setOnCenterDraw change state, and each calls invalidate. Each onDraw works out the radius and
 * angles, draws an optional background, then either two arcs or a row of radial ticks. Last it
 * hands the bounds, the centre and the angle where progress ends to the OnCenterDraw, if one is
 * set.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.sydalix.qoocam.R;

/**
 * A ring (or an arc open at the bottom by `degree`) showing progress 0..100, either as a solid
 * arc (progressStyle 0) or as ticks (progressStyle 1: tickDensity degrees apart, tickWidth long).
 * What stands in the middle is drawn by an OnCenterDraw.
 */
public class ArcProgressBar extends View {

    public interface OnCenterDraw {
        void draw(Canvas canvas, RectF rectF, float x, float y, float currentAngle, int progress);
    }

    /**
     * Progress is a share of this value, so sweep = sweepTotal * progress / 100.
     */
    private static final int MAX = 100;
    private static final int STYLE_ARC = 0;

    private final boolean mCapRound;
    private final int mBgColor;
    private final boolean mBgShow;
    private final float mBorderWidth;
    private final int mDegree;
    private final int mProgressColor;
    private final int mProgressStyle;
    private final float mRadius;
    private final int mTickDensity;
    private final float mTickWidth;
    private final int mUnProgressColor;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;
    private OnCenterDraw mOnCenterDraw;

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressBar, defStyleAttr, 0);
        mCapRound = a.getBoolean(R.styleable.ArcProgressBar_arcCapRound, true);
        mBgColor = a.getColor(R.styleable.ArcProgressBar_arcbgColor, 0x33000000);
        mBgShow = a.getBoolean(R.styleable.ArcProgressBar_bgShow, false);
        mBorderWidth = a.getDimension(R.styleable.ArcProgressBar_borderWidth, dp(3));
        mDegree = a.getInt(R.styleable.ArcProgressBar_degree, 0);
        mProgressColor = a.getColor(R.styleable.ArcProgressBar_progressColor, Color.WHITE);
        mProgressStyle = a.getInt(R.styleable.ArcProgressBar_progressStyle, STYLE_ARC);
        mRadius = a.getDimension(R.styleable.ArcProgressBar_radius, 0);
        // At least 1, because the tick loop steps by this amount and a step of 0 would never end.
        mTickDensity = Math.max(1, a.getInt(R.styleable.ArcProgressBar_tickDensity, 3));
        mTickWidth = a.getDimension(R.styleable.ArcProgressBar_tickWidth, dp(6));
        mUnProgressColor = a.getColor(R.styleable.ArcProgressBar_unprogresColor, 0x4DFFFFFF);
        a.recycle();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnCenterDraw(OnCenterDraw onCenterDraw) {
        mOnCenterDraw = onCenterDraw;
        invalidate();
    }

    public void setProgress(int progress) {
        // Values outside 0..100 are clamped, e.g. 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // An explicit radius is used as is. Otherwise half the smaller padded side, less half the
        // stroke, keeps the stroke inside the view. Example: 200 px square, no padding, 9 px
        // border gives 100 - 4.5 = 95.5.
        float radius = mRadius > 0 ? mRadius
                : Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - mBorderWidth / 2;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The opening of `degree` is centred at the bottom (90 degrees in canvas terms).
        float sweepTotal = 360f - mDegree;
        // Canvas angles run clockwise from 3 o'clock. Example: degree 90 gives sweepTotal 270 and
        // start 135, and progress 50 gives sweep 135, so the arc ends at 270, the top.
        float start = 90f + mDegree / 2f;
        float sweep = sweepTotal * mProgress / MAX;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setStrokeCap(mCapRound ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        if (mBgShow) {
            mPaint.setColor(mBgColor);
            canvas.drawArc(mRect, start, sweepTotal, false, mPaint);
        }
        if (mProgressStyle == STYLE_ARC) {
            mPaint.setColor(mUnProgressColor);
            // The unfilled part runs from where progress ends to the end of the arc, so the two
            // arcs never overlap.
            canvas.drawArc(mRect, start + sweep, sweepTotal - sweep, false, mPaint);
            mPaint.setColor(mProgressColor);
            // Skipped at 0 progress so no filled stroke or cap appears.
            if (sweep > 0) {
                canvas.drawArc(mRect, start, sweep, false, mPaint);
            }
        } else {
            // Ticks use a 1 dp stroke whatever the border width.
            mPaint.setStrokeWidth(dp(1));
            // The upper bound is inclusive. For a full ring (degree 0) with density 3, ticks at 0
            // and 360 fall on the same spot, 121 in all. The one at 360 takes the progress colour
            // only at progress 100.
            for (float angle = 0; angle <= sweepTotal; angle += mTickDensity) {
                mPaint.setColor(angle <= sweep ? mProgressColor : mUnProgressColor);
                double rad = Math.toRadians(start + angle);
                // A tick's outer end lies on the outer edge of the arc stroke and reaches
                // tickWidth inward.
                float outer = radius + mBorderWidth / 2;
                float inner = outer - mTickWidth;
                canvas.drawLine(cx + (float) (inner * Math.cos(rad)), cy + (float) (inner * Math.sin(rad)),
                        cx + (float) (outer * Math.cos(rad)), cy + (float) (outer * Math.sin(rad)), mPaint);
            }
        }
        if (mOnCenterDraw != null) {
            // currentAngle is the canvas angle where progress ends, e.g. for placing a marker
            // there.
            mOnCenterDraw.draw(canvas, mRect, cx, cy, start + sweep, mProgress);
        }
    }
}
