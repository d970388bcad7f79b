/*
 * Draws a horizontal seek bar whose value runs from -range to +range, with zero at the track's
 * midpoint. Progress reaches setProgressInternal either from setProgress (fromUser false) or from
 * touch through trackTouch (fromUser true). That method clamps the value, ignores no-op changes,
 * redraws and notifies the listener. Drawing and touch mapping both use the same track span, inset
 * by the thumb radius on each side, so a value and its x position convert both ways.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.sydalix.qoocam.R;

/**
 * A seek bar whose zero sits in the middle: progress runs from -range to +range, and the filled
 * part goes from the centre to the thumb. Attributes: range, cur_progress, backgroundDrawable,
 * progressDrawable, thumb.
 */
public class CenterSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(CenterSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CenterSeekBar seekBar);

        void onStopTrackingTouch(CenterSeekBar seekBar);
    }

    private static final int DEFAULT_RANGE = 100;

    private int mRange;
    private int mProgress;
    private Drawable mBackgroundDrawable;
    private Drawable mProgressDrawable;
    private Drawable mThumb;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTrackHeight;
    private final float mThumbRadius;
    private OnSeekBarChangeListener mListener;

    public CenterSeekBar(Context context) {
        this(context, null);
    }

    public CenterSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CenterSeekBar, defStyleAttr, 0);
        // At least 1 so the clamp range is never empty and progressToX never divides by zero.
        mRange = Math.max(1, a.getInt(R.styleable.CenterSeekBar_range, DEFAULT_RANGE));
        mProgress = a.getInt(R.styleable.CenterSeekBar_cur_progress, 0);
        mBackgroundDrawable = a.getDrawable(R.styleable.CenterSeekBar_backgroundDrawable);
        mProgressDrawable = a.getDrawable(R.styleable.CenterSeekBar_progressDrawable);
        mThumb = a.getDrawable(R.styleable.CenterSeekBar_thumb);
        a.recycle();
        // Must follow reading the range, since clamp uses mRange. An attribute of 150 with range
        // 100 becomes 100.
        mProgress = clamp(mProgress);
        mTrackHeight = dp(2);
        mThumbRadius = dp(8);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int clamp(int progress) {
        return Math.max(-mRange, Math.min(mRange, progress));
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * Programmatic changes report fromUser false to the listener.
     */
    public void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * The distance from the centre (0) to either end.
     */
    public int getCenterProgress() {
        return mRange;
    }

    private void setProgressInternal(int progress, boolean fromUser) {
        progress = clamp(progress);
        // An unchanged value returns early with no redraw and no callback, so a drag that stays on
        // one step does not repeat onProgressChanged.
        if (progress == mProgress) {
            return;
        }
        mProgress = progress;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the default thumb diameter or the custom thumb's intrinsic height,
        // whichever is taller, plus vertical padding.
        int height = (int) (mThumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        if (mThumb != null) {
            height = Math.max(height, mThumb.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * The inset keeps the thumb fully inside the view at either end.
     */
    private float trackLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    /**
     * Maps -range..+range linearly onto the track. Example: width 220, no padding, thumb radius
     * 10, range 100 gives a track from 10 to 210. Then -100 maps to 10, 0 to 110 and 50 to 160.
     */
    private float progressToX(int progress) {
        return trackLeft() + (trackRight() - trackLeft()) * (progress + mRange) / (2f * mRange);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The vertical centre of the padded area; track, centre mark and thumb are all centred on
        // it.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = trackLeft();
        float right = trackRight();
        float center = progressToX(0);
        float thumbX = progressToX(mProgress);
        int top = (int) (cy - mTrackHeight / 2);
        int bottom = (int) (cy + mTrackHeight / 2);
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setBounds((int) left, top, (int) right, bottom);
            mBackgroundDrawable.draw(canvas);
        } else {
            mPaint.setColor(0x4DFFFFFF);
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        // Ordering the ends lets negative progress fill leftward from the centre and positive
        // progress fill rightward.
        float from = Math.min(center, thumbX);
        float to = Math.max(center, thumbX);
        if (mProgressDrawable != null) {
            mProgressDrawable.setBounds((int) from, top, (int) to, bottom);
            mProgressDrawable.draw(canvas);
        } else {
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(from, top, to, bottom, mPaint);
        }
        // centre mark
        mPaint.setColor(Color.WHITE);
        // The centre mark is one track height wide and four tall, drawn in white over the track.
        canvas.drawRect(center - mTrackHeight / 2, cy - mTrackHeight * 2, center + mTrackHeight / 2, cy + mTrackHeight * 2, mPaint);
        if (mThumb != null) {
            int w = mThumb.getIntrinsicWidth() / 2;
            int h = mThumb.getIntrinsicHeight() / 2;
            // The custom thumb is centred on thumbX and cy at its intrinsic size.
            mThumb.setBounds((int) thumbX - w, (int) cy - h, (int) thumbX + w, (int) cy + h);
            mThumb.draw(canvas);
        } else {
            // The default thumb is a white circle, since the paint still holds the centre mark's
            // colour.
            canvas.drawCircle(thumbX, cy, mThumbRadius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes no touches, so they pass on to views below.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops scrolling parents from taking the drag once it starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final position is applied on both UP and CANCEL before tracking ends and
                // parents may intercept again.
                trackTouch(event.getX());
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void trackTouch(float x) {
        float width = trackRight() - trackLeft();
        // Guards against a width of zero or less, e.g. before layout or when the view is narrower
        // than the thumb.
        if (width <= 0) {
            return;
        }
        float fraction = (x - trackLeft()) / width;
        // Example: track from 10, width 200, range 100, x 160 gives fraction 0.75 and round(150) -
        // 100 = 50. A touch beyond the track yields a fraction outside 0..1, which the clamp
        // limits.
        setProgressInternal(Math.round(fraction * 2 * mRange) - mRange, true);
    }
}
