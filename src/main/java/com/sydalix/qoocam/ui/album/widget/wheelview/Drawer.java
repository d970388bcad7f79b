/*
 * Paints the wheel's tick marks and centre cursor for HorizontalWheelView, reading the view's
 * size, padding and scroll offset on each draw. The owning view pushes its settings in through the
 * setters: range, gap, colours, scale factor and default value. onSizeChanged must run before
 * drawing so that the mark height and cursor rectangle exist. Each drawn mark stands for minValue
 * + index * scaleFactor, and a mark whose value equals the default gets a dot above it while
 * showZeroDot is set.
 */
package com.sydalix.qoocam.ui.album.widget.wheelview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.sydalix.common.util.LogU;

/**
 * This class draws all elements on the wheel, including marks and cursor.
 */
class Drawer {
    private static final String TAG = "Drawer";

    /**
     * Multiplier applied to a mark colour's alpha when the wheel is disabled.
     */
    private static final float DISABLE_ALPHA_RATIO = 0.7f;
    private static final float NORMAL_MARK_RELATIVE_HEIGHT = 0.65f;
    private static final float CURSOR_RELATIVE_HEIGHT = 1.0f;
    private static final float DP_NORMAL_MARK_WIDTH = 1.5f;
    private static final float DP_CURSOR_WIDTH = 2.0f;
    private static final float DP_CURSOR_CORNERS_RADIUS = 1.0f;
    private static final float DP_DOT_RADIUS = 2.0f;

    private int cursorColor;
    private int normalColor;
    private int activeColor;
    private int edgeColor;
    /**
     * One Paint is shared by the marks, the dot and the cursor, so each draw method sets its own
     * colour and stroke width before drawing.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int maxIndex = 0;
    private int minValue = 0;
    private int defaultValue = 0;
    private int highlightInterval = 0;
    private float markGap = 0f;
    private boolean isEnabled = true;
    private boolean showZeroDot = true;

    private int viewportHeight;
    private int normalMarkHeight;
    private int normalMarkWidth;
    private int cursorCornersRadius;
    private int dotRadius;
    private HorizontalWheelView view;
    private RectF cursorRect = new RectF();
    private float scaleFactor = 1.0f;

    Drawer(HorizontalWheelView view) {
        this.view = view;
        initDpSizes();
    }

    private void initDpSizes() {
        normalMarkWidth = convertToPx(DP_NORMAL_MARK_WIDTH);
        cursorCornersRadius = convertToPx(DP_CURSOR_CORNERS_RADIUS);
        dotRadius = convertToPx(DP_DOT_RADIUS);
    }

    private int convertToPx(float dp) {
        return Utils.convertToPx(dp, view.getResources());
    }

    void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    void setMaxIndex(int maxValue) {
        maxIndex = maxValue;
    }

    void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    void setMarkGap(float markGap) {
        this.markGap = markGap;
    }

    void setCursorColor(int cursorColor) {
        this.cursorColor = cursorColor;
    }

    void setDefaultValue(int value) {
        defaultValue = value;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    void setHighlightColor(int activeColor) {
        this.activeColor = activeColor;
    }

    void setEdgeColor(int edgeColor) {
        this.edgeColor = edgeColor;
    }

    void setHighlightInterval(int highlightInterval) {
        this.highlightInterval = highlightInterval;
    }

    void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    void onSizeChanged() {
        // Example: a 96 px tall view with no vertical padding gives a 96 px viewport and 62 px
        // marks, which is 65 percent truncated.
        viewportHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        normalMarkHeight = (int) (viewportHeight * NORMAL_MARK_RELATIVE_HEIGHT);
        setupCursorRect();
    }

    private void setupCursorRect() {
        final int height = (int) (viewportHeight * CURSOR_RELATIVE_HEIGHT);
        // The cursor spans the full viewport height and is centred on the whole view width, not on
        // the padded area.
        cursorRect.top = view.getPaddingTop() + (viewportHeight - height) / 2;
        cursorRect.bottom = cursorRect.top + height;

        final int width = convertToPx(DP_CURSOR_WIDTH);
        cursorRect.left = (view.getWidth() - width) / 2;
        cursorRect.right = cursorRect.left + width;
    }

    void onDraw(Canvas canvas) {
        drawMarks(canvas);
        if (isEnabled) {
            drawCursor(canvas);
        }
    }

    private void drawMarks(Canvas canvas) {
        if (markGap <= 0) {
            LogU.w(TAG, "invalid mark gap");
            return;
        }
        final float paddingLeft = view.getPaddingLeft();
        float paddingRight = view.getPaddingRight();
        final float right = view.getWidth() - paddingRight;

        final float center = paddingLeft + (right - paddingLeft) / 2;
        // Position of the index 0 mark; a larger offset moves every mark left, so the mark for the
        // current value sits at the centre.
        float startX = center - view.getOffset();
        float endX = right;
        int startIndex = 0;
        // Skips marks left of the padding. Example: padding 0, width 200, offset 300 and gap 10
        // give startX -200, so 21 marks are skipped and drawing begins at index 21, x 10.
        if (startX < paddingLeft) {
            int startCount = (int) ((paddingLeft - startX) / markGap) + 1;
            startX += startCount * markGap;
            startIndex += startCount;
        }
        // Continuing that example, (200 - 10) / 10 adds 19 more marks, so indices 21 to 40 are
        // drawn unless maxIndex is smaller.
        int endIndex = startIndex + (int) ((endX - startX) / markGap);
        if (endIndex > maxIndex) {
            endIndex = maxIndex;
        }
        int color;
        float ratio;
        int alpha;
        for (int index = startIndex; index <= endIndex; index++) {
            // With an interval of 10, indices 0, 10, 20 and so on use the highlight colour; an
            // interval of 0 or less turns highlighting off.
            if (highlightInterval > 0 && index % highlightInterval == 0) {
                color = activeColor;
            } else {
                color = normalColor;
            }
            if (!isEnabled) {
                color = changeColor(color, DISABLE_ALPHA_RATIO);
            }
            // Marks within one gap of either padded edge are drawn in edgeColor, which replaces
            // both the highlight colour and the disabled fade.
            if (startX > paddingLeft + markGap && startX < right - markGap) {
                ratio = 1f;
                alpha = 1;
            } else {
                ratio = alpha = 1;
                color = edgeColor;
            }
            drawMark(canvas, startX, ratio, alpha, color);
            // The value is truncated to int, so with a fractional scale factor several indices can
            // match the default value; with scale 0.5, indices 0 and 1 both give 0.
            if ((int) ((float) minValue + index * scaleFactor) == defaultValue && showZeroDot) {
                drawDot(canvas, startX, color);
            }
            startX += markGap;
        }
    }

    private void drawDot(Canvas canvas, float startX, int color) {
        // Places the dot centre two radii above the top of a normal mark, leaving a gap of one
        // radius.
        float top = view.getPaddingTop() + (viewportHeight - normalMarkHeight) / 2 - dotRadius * 2;
        paint.setColor(color);
        canvas.drawCircle(startX, top, dotRadius, paint);
    }

    private void drawMark(Canvas canvas, float startX, float ratio, float startY, int color) {
        float markHeight = normalMarkHeight * ratio;
        // The passed value is replaced here, so each mark is centred vertically in the viewport.
        startY = (float) view.getPaddingTop() + (viewportHeight - markHeight) / 2;
        paint.setStrokeWidth(normalMarkWidth);
        paint.setColor(color);
        canvas.drawLine(startX, startY, startX, startY + markHeight, paint);
    }

    private void drawCursor(Canvas canvas) {
        // Clears the mark stroke width left on the shared paint by drawMarks.
        paint.setStrokeWidth(0);
        paint.setColor(cursorColor);
        canvas.drawRoundRect(cursorRect, cursorCornersRadius, cursorCornersRadius, paint);
    }

    public void setShowZeroDot(boolean show) {
        showZeroDot = show;
    }

    private static int changeColor(int originalColor, float alphaRatio) {
        // Scales only the alpha channel. Example: 0x80FFFFFF has an alpha of about 0.50, which
        // becomes about 0.35 with the 0.7 ratio.
        Color color = Color.valueOf(originalColor);
        return Color.argb(color.alpha() * alphaRatio, color.red(), color.green(), color.blue());
    }
}
