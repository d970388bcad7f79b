/*
 * Shrinks its own text until it fits the padded content box. On every draw, refitText tries the
 * current size on a copy of the paint and lowers it 1 px at a time until the line height and the
 * text width both fit. The result is applied in pixels, so the size only ever shrinks and never
 * grows back.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class SmartTextView extends AppCompatTextView {
    private Paint testPaint = new Paint();
    private float cTextSize;

    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A separate paint lets sizes be measured without changing the paint the view draws with.
        testPaint.set(this.getPaint());
        cTextSize = getTextSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        refitText(this.getText().toString(), this.getWidth(), this.getHeight());
    }

    /** Shrinks the text size until the text fits inside the padded bounds. */
    private void refitText(String text, int textWidth, int textHeight) {
        if (textHeight > 0) {
            int iHeight = textHeight - getPaddingTop() - getPaddingBottom();
            int iWidth = textWidth - getPaddingLeft() - getPaddingRight();
            cTextSize = getTextSize();
            testPaint.setTextSize(cTextSize);
            // The cTextSize > 0 check ends the loop when the padded box is too small for any size,
            // such as zero or negative width.
            while (cTextSize > 0 && (testPaint.descent() - testPaint.ascent() > iHeight || testPaint.measureText(text) > iWidth)) {
                cTextSize = cTextSize - 1;
                testPaint.setTextSize(cTextSize);
            }
            // Changing the size requests another layout and draw. That pass finds the text already
            // fits and sets the same size.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, cTextSize);
        }
    }
}
