/*
 * Draws the progress value as a number centered on the point (x, y) that ArcProgressBar passes. It
 * builds a new paint on each call, and ignores rectF and currentAngle.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * ArcProgressBar text center  draw
 */
public class OnTextCenter implements ArcProgressBar.OnCenterDraw {
    private int textColor = Color.WHITE;
    private int textSize  = 50;

    public OnTextCenter() {
    }

    public OnTextCenter(int textColor, int textSize) {
        this.textColor = textColor;
        this.textSize = textSize;
    }

    @Override
    public void draw(Canvas canvas, RectF rectF, float x, float y, float currentAngle, int progress) {
        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStrokeWidth(35);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(textColor);
        String percent = String.valueOf(progress);
        float offsetX = mTextPaint.measureText(percent) / 2;
        // With ascent -40 and descent 10 the offset is -15, so the baseline sits 15 px below y and
        // the text is centered vertically.
        float offsetY = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(percent, x - offsetX, y - offsetY, mTextPaint);
    }
}
