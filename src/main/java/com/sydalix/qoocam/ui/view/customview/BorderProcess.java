/*
 * Draws a stroked outline that grows clockwise around the view's edges from the top-left corner,
 * as a progress indicator. setProgress maps a 0 to 1 fraction to a length along the perimeter,
 * builds one to four line segments into mBorderPoints, and onDraw strokes them with a light-green
 * 7 dp paint.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class BorderProcess extends View {

    /**
     * Holds four floats (x0, y0, x1, y1) per segment, with mLineCount segments in use.
     */
    private float[] mBorderPoints = null;
    private int mLineCount = 0;
    private Paint mCropGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderProcess(Context context) {
        super(context);
        init();
    }

    public BorderProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BorderProcess(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BorderProcess(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LogU.i(" init ");
        mCropGridPaint.setColor(getResources().getColor(R.color.xeme_green_light));
        mCropGridPaint.setStrokeWidth(Util.dp2px(7.0f));
        mCropGridPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout resets progress to almost nothing using the new size; e.g. width 400 and
        // height 300 give 1400 * 0.0001 = 0.14, truncated to a zero-length top segment.
        setProgress(0.0001f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < mLineCount; i++) {
            // Draws segment i from offset i * 4, taking four floats each time.
            canvas.drawLines(mBorderPoints, i * 4, 4, mCropGridPaint);
        }
    }

    /**
     * @param progress from 0 to 1;
     */
    public void setProgress(float progress) {
        // Length along the perimeter; with width 400, height 300 and progress 0.5 it is 700, which
        // falls in the right-edge branch because it does not exceed 400 + 300.
        int length = (int) ((getWidth() * 2 + getHeight() * 2) * (progress));
        if (length < getWidth()) {//top
            mBorderPoints = new float[4];
            mBorderPoints[0] = 0;
            mBorderPoints[1] = 0;
            mBorderPoints[2] = length;
            mBorderPoints[3] = 0;
            mLineCount = 1;
        } else if (length <= getHeight() + getWidth()) { //right
            mBorderPoints = new float[8];
            mBorderPoints[0] = 0;
            mBorderPoints[1] = 0;
            mBorderPoints[2] = getWidth();
            mBorderPoints[3] = 0;
            mBorderPoints[4] = getWidth();
            mBorderPoints[5] = 0;
            mBorderPoints[6] = getWidth();
            // The right edge runs downward, ending at length minus the width.
            mBorderPoints[7] = length - getWidth();
            mLineCount = 2;
        } else if (length <= getWidth() * 2 + getHeight()) { //bottom
            mBorderPoints = new float[12];
            mBorderPoints[0] = 0;
            mBorderPoints[1] = 0;
            mBorderPoints[2] = getWidth();
            mBorderPoints[3] = 0;
            mBorderPoints[4] = getWidth();
            mBorderPoints[5] = 0;
            mBorderPoints[6] = getWidth();
            mBorderPoints[7] = getHeight();
            mBorderPoints[8] = getWidth();
            mBorderPoints[9] = getHeight();
            // The bottom edge runs right to left; length 1050 in the example ends at x = 400 -
            // (1050 - 700) = 50.
            mBorderPoints[10] = getWidth() - (length - getHeight() - getWidth());
            mBorderPoints[11] = getHeight();
            mLineCount = 3;
        } else { //left
            mBorderPoints = new float[16];
            mBorderPoints[0] = 0;
            mBorderPoints[1] = 0;
            mBorderPoints[2] = getWidth();
            mBorderPoints[3] = 0;
            mBorderPoints[4] = getWidth();
            mBorderPoints[5] = 0;
            mBorderPoints[6] = getWidth();
            mBorderPoints[7] = getHeight();
            mBorderPoints[8] = getWidth();
            mBorderPoints[9] = getHeight();
            mBorderPoints[10] = 0;
            mBorderPoints[11] = getHeight();
            mBorderPoints[12] = 0;
            mBorderPoints[13] = getHeight();
            mBorderPoints[14] = 0;
            // The left edge runs upward; progress 1 gives 300 - (1400 - 1100) = 0, closing the
            // outline at the start corner.
            mBorderPoints[15] = getHeight() - (length - getWidth() * 2 - getHeight());
            mLineCount = 4;
        }

        // Safe to call from any thread, since postInvalidate schedules the redraw on the UI
        // thread.
        postInvalidate();
    }
}
