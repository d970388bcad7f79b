/*
 * A segmented tab bar that keeps the titles passed to setTabData and, when enabled, draws vertical
 * lines between segments after its children are drawn. The lines cover the middle 40% of the
 * height and leave out both edges of the current tab.
 */
package com.sydalix.common.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.flyco.tablayout.SegmentTabLayout;

/**
 * A SegmentTabLayout that keeps its titles (tabData) and can draw thin divider lines between
 * neighbouring segments (kdDividerLine).
 */
public class KdSegmentTabLayout extends SegmentTabLayout {

    private String[] mTabData;
    private boolean mKdDividerLine = false;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KdSegmentTabLayout(Context context) {
        this(context, null);
    }

    public KdSegmentTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KdSegmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The colour is translucent white with alpha 0x33, and the stroke is one dp converted to
        // pixels.
        mLinePaint.setColor(0x33FFFFFF);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        setWillNotDraw(false);
    }

    @Override
    public void setTabData(String[] titles) {
        mTabData = titles;
        super.setTabData(titles);
    }

    public String[] getTabData() {
        return mTabData;
    }

    public boolean isKdDividerLine() {
        return mKdDividerLine;
    }

    public void setKdDividerLine(boolean kdDividerLine) {
        mKdDividerLine = kdDividerLine;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getTabCount();
        // With one tab or none there is no boundary to mark.
        if (!mKdDividerLine || count < 2) {
            return;
        }
        // Segments are taken as equal shares of the padded width. E.g. 300 px across 3 tabs puts
        // lines at 100 and 200 px after the left padding.
        float segment = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float top = getHeight() * 0.3f;
        float bottom = getHeight() * 0.7f;
        for (int i = 1; i < count; i++) {
            // No line next to the selected segment, whose indicator already marks it off.
            if (i == getCurrentTab() || i == getCurrentTab() + 1) {
                continue;
            }
            float x = getPaddingLeft() + segment * i;
            canvas.drawLine(x, top, x, bottom, mLinePaint);
        }
    }
}
