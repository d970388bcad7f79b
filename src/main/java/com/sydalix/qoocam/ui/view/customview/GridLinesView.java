/*
 * Draws a rule-of-thirds grid, two vertical and two horizontal one-pixel white lines at a third
 * and two thirds of the view, and lets touches pass through.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GridLinesView extends View {

    private Paint linePaint;

    private boolean mIsDraw = true;

    public GridLinesView(Context context) {
        super(context);
        init(context);
    }

    public GridLinesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GridLinesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(1);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch unhandled, so views behind the grid receive it.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIsDraw) {
            int width = getWidth();
            int height = getHeight();
            // For a view 900 wide, the vertical lines fall at x 600 and 300; the horizontal ones
            // split the height the same way.
            canvas.drawLine(width / 3.0f * 2.0f, 0, width / 3.0f * 2.0f, height, linePaint);
            canvas.drawLine(width / 3.0f, 0, width / 3.0f, height, linePaint);
            canvas.drawLine(0, height / 3.0f * 2.0f, width, height / 3.0f * 2.0f, linePaint);
            canvas.drawLine(0, height / 3.0f, width, height / 3.0f, linePaint);
        }
    }

    /**
     * The argument is stored as mIsDraw, which onDraw checks: true shows the grid and false hides
     * it; the superclass flag is left unchanged.
     */
    @Override
    public void setWillNotDraw(boolean willNotDraw) {
        mIsDraw = willNotDraw;
    }

}
