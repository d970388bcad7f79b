/*
 * Shows a horizontally scrolling ruler whose integer value, clamped to min..max, is tied to a
 * pixel offset. Marks are markGap pixels apart and each stands for scaleFactor units, so offset =
 * (value - min) / scaleFactor * markGap. TouchHandler handles touch input, and its callbacks store
 * the new value and pass value and scroll-state changes on to the registered Listener, while
 * Drawer paints the marks from getOffset(). Setters that change the range, gap or scale call
 * setOffsetRange, which keeps Drawer's mark count and the handler's scroll limits in step. With a
 * scale factor above 1, offsets within half a unit of a mark snap to it; otherwise values come
 * from rounding to the nearest mark.
 */
package com.sydalix.qoocam.ui.album.widget.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;

public class HorizontalWheelView extends View {
    private static final int DP_DEFAULT_HEIGHT = 32;
    private static final int DP_DEFAULT_WIDTH = 200;
    private static final int DEFAULT_GAP = 10;
    private static final int DEFAULT_MIN = 0;
    private static final int DEFAULT_MAX = 720;
    private static final int DEFAULT_VALUE = 0;
    private static final int DEFAULT_HIGHLIGHT_INTERVAL = 10;
    private static final int DEFAULT_NORMAL_COLOR = 0x80FFFFFF;
    private static final int DEFAULT_PROGRESS = 0;
    private static final int DEFAULT_HIGHLIGHT_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_CURSOR_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_EDGE_COLOR = 0x4DFFFFFF;
    private static final float DEFAULT_SCALE_FACTOR = 1.0f;
    private static final boolean DEFAULT_SNAP_TO_MARKS = true;

    /**
     * Scroll states passed to Listener.onScrollStateChanged.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Drawer drawer;
    private Listener listener;
    private TouchHandler touchHandler;
    private float markGap;
    private int maxValue;
    private int minValue;
    private int value;
    private float offset;


    /**
     * Time of the last haptic pulse, used to keep pulses at least 100 ms apart.
     */
    private long mLastVibrate = 0;
    private boolean mVibrateEnabled = true;

    private boolean scrollEnable = true;

    public void setVibrateEnabled(boolean vibrateEnabled) {
        mVibrateEnabled = vibrateEnabled;
    }

    public interface Listener {
        void onValueChange(int value);

        default void onScrollStateChanged(int newState) {

        }
    }

    public HorizontalWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawer = new Drawer(this);
        touchHandler = new TouchHandler(this);
        // Internal listener: a value coming from touch handling is stored and then reported
        // through notifyValueChange, which also updates the dot and vibration.
        touchHandler.setListener(new Listener() {
            @Override
            public void onValueChange(int newValue) {
                value = newValue;
                notifyValueChange(value);
            }

            @Override
            public void onScrollStateChanged(int newState) {
                if (listener != null) {
                    listener.onScrollStateChanged(newState);
                }
            }
        });
        readAttrs(attrs);
    }

    private void readAttrs(AttributeSet attrs) {
        // Order matters below: markGap and scaleFactor are set before min and max because
        // setOffsetRange divides by the scale factor and multiplies by the gap, and min and max
        // come before the value so that coerceProgress clamps against the declared range.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalWheelView);
        final float defaultGap = Utils.convertToPx(DEFAULT_GAP, getResources());
        markGap = a.getDimension(R.styleable.HorizontalWheelView_markGap, defaultGap);
        drawer.setMarkGap(markGap);

        scaleFactor = a.getFloat(R.styleable.HorizontalWheelView_scaleFactor, DEFAULT_SCALE_FACTOR);
        // A zero or negative factor from XML falls back to 1 instead of throwing as setScaleFactor
        // does.
        if (scaleFactor <= 0.0f) scaleFactor = DEFAULT_SCALE_FACTOR;
        drawer.setScaleFactor(scaleFactor);

        setMin(a.getInt(R.styleable.HorizontalWheelView_min, DEFAULT_MIN));
        setMax(a.getInt(R.styleable.HorizontalWheelView_max, DEFAULT_MAX));
        int progress = a.getInt(R.styleable.HorizontalWheelView_value, DEFAULT_PROGRESS);
        int value = coerceProgress(progress);
        setValue(value);

        int interval = a.getInt(R.styleable.HorizontalWheelView_highlightInterval,
                DEFAULT_HIGHLIGHT_INTERVAL);
        drawer.setHighlightInterval(interval);

        int normalColor = a.getColor(R.styleable.HorizontalWheelView_markColor,
                DEFAULT_NORMAL_COLOR);
        drawer.setNormalColor(normalColor);

        int highlightColor = a.getColor(R.styleable.HorizontalWheelView_highlightColor,
                DEFAULT_HIGHLIGHT_COLOR);
        drawer.setHighlightColor(highlightColor);
        int edgeColor = a.getColor(R.styleable.HorizontalWheelView_edgeColor, DEFAULT_EDGE_COLOR);
        drawer.setEdgeColor(edgeColor);
        int cursorColor = a.getColor(R.styleable.HorizontalWheelView_cursorColor,
                DEFAULT_CURSOR_COLOR);
        drawer.setCursorColor(cursorColor);

        final int defaultValue = a.getInt(R.styleable.HorizontalWheelView_defaultValue,
                DEFAULT_VALUE);
        drawer.setDefaultValue(defaultValue);
        // The dot is hidden when the starting value already equals the default value.
        drawer.setShowZeroDot(a.getInt(R.styleable.HorizontalWheelView_defaultValue, DEFAULT_VALUE)
                != value);

        boolean snapToMarks = a.getBoolean(R.styleable.HorizontalWheelView_snapToMark, DEFAULT_SNAP_TO_MARKS);
        touchHandler.setSnapToMarks(snapToMarks);

        a.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        LogU.d("enabled " + enabled);
        super.setEnabled(enabled);
        drawer.setEnabled(enabled);
        invalidate();
    }

    public void setMax(int maxValue) {
        this.maxValue = maxValue;
        setOffsetRange();
        invalidate();
    }

    public void setMin(int minValue) {
        this.minValue = minValue;
        setOffsetRange();
        invalidate();
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // Values outside min..max are clamped; setValue neither notifies the Listener nor
        // vibrates.
        value = coerceProgress(value);
        this.value = value;
        touchHandler.updateScrollStateIfRequired(SCROLL_STATE_IDLE);
        drawer.setShowZeroDot(drawer.getDefaultValue() != value);
        if (scaleFactor > 1.0f) {
            // Example with scale 5, min 0, gap 10 and value 12: stepBegin is 10 and offset is (10
            // / 5 + 2 / 5) * 10 = 24, the same as (12 - 0) / 5 * 10.
            int stepBegin = (int) (Math.floor(value / scaleFactor) * scaleFactor);
            offset = (((stepBegin - minValue) / scaleFactor) + (value - stepBegin) / scaleFactor) * markGap;
        } else {
            // value 30, min 0, scale 1, gap 10 gives offset 300; scale 0.5 gives offset 600.
            offset = (value - minValue) / scaleFactor * markGap;
        }
        invalidate();
    }

    /**
     * The initializer runs before the constructor body, so readAttrs sees 1.0 here until the XML
     * attribute replaces it.
     */
    private float scaleFactor = DEFAULT_SCALE_FACTOR;

    public void setScaleFactor(float factor) {
        if (factor <= 0.0f) throw new IllegalArgumentException("Scale factor must be positive");
        // The current value is read from the offset under the old factor first, so once the factor
        // changes, setValue can place that same value at its new offset.
        int value = valueFromOffset(offset);
        scaleFactor = factor;
        drawer.setScaleFactor(scaleFactor);
        setOffsetRange();
        setValue(value);
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setMarkGap(float markGap) {
        this.markGap = markGap;
        setOffsetRange();
        invalidate();
    }

    private void setOffsetRange() {
        drawer.setMinValue(minValue);
        // Example: min 0, max 720 and scale 1 give indices 0 to 720 and a scroll range of 0 to
        // 7200 px with a 10 px gap; scale 0.5 doubles the last index to 1440.
        int maxIndex = (int) Math.floor((maxValue - minValue) / scaleFactor);
        drawer.setMaxIndex(maxIndex);
        drawer.setMarkGap(markGap);
        touchHandler.setOffsetRange(0, maxIndex * markGap);
    }

    public void setHighlightInterval(int intervalValue) {
        drawer.setHighlightInterval(intervalValue);
        invalidate();
    }

    public void setMarkColor(int markColor) {
        drawer.setNormalColor(markColor);
        invalidate();
    }

    public void setHighlightColor(int highlightColor) {
        drawer.setHighlightColor(highlightColor);
        invalidate();
    }

    public void setEdgeColor(int edgeColor) {
        drawer.setEdgeColor(edgeColor);
        invalidate();
    }

    public void setCursorColor(int cursorColor) {
        drawer.setCursorColor(cursorColor);
        invalidate();
    }

    public void setSnapToMark(boolean snapToMark) {
        touchHandler.setSnapToMarks(snapToMark);
        invalidate();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private int coerceProgress(int progress) {
        // Clamps into min..max, so with the default range 800 becomes 720 and -5 becomes 0.
        if (progress > maxValue) {
            progress = maxValue;
        } else if (progress < minValue) {
            progress = minValue;
        }
        return progress;
    }

    private int valueFromOffset(float offset) {
        if (scaleFactor > 1.0f) {
            // Example with scale 5, min 0 and gap 10: offset 20.4 gives exact 10.2, within half a
            // unit of mark 10, so the value is 10; offset 24 gives 12 by rounding; offset 49 gives
            // 24.5, which meets neither threshold and rounds to 25.
            float exact = getExactValueFromOffset(offset);
            int stepBegin = (int) (Math.floor(exact / scaleFactor) * scaleFactor);
            float remainder = exact - stepBegin;
            if (remainder < 0.5f) return stepBegin;
            if (remainder > scaleFactor - 0.5f) return stepBegin + (int) scaleFactor;
            return Math.round(exact);
        } else {
            // Rounds to the nearest mark and then converts its index to a value; with scale 0.5,
            // offset 605 and gap 10, this gives index 61 and value 30 after truncation.
            int stepBegin = Math.round(offset / markGap);
            return (int) (stepBegin * scaleFactor + minValue);
        }
    }

    private void notifyValueChange(int value) {
        drawer.setShowZeroDot(value != drawer.getDefaultValue());
        if (listener != null) {
            listener.onValueChange(value);
        }
        if (mVibrateEnabled) {
            // Because of the float remainder, pulses fire only on values that are whole multiples
            // of the scale factor, such as 0, 5 and 10 with scale 5, and at most once per 100 ms.
            if (value % scaleFactor == 0f && System.currentTimeMillis() - mLastVibrate > 100) {
                com.sydalix.qoocam.utils.Utils.INSTANCE.vibrate(getContext(), 20L);
                mLastVibrate = System.currentTimeMillis();
            }
        }
    }

    protected float getOffset() {
        return offset;
    }

    protected void setOffset(float offset) {
        // Both the old and new values are computed before the offset changes, so notification
        // happens only when the rounded value actually differs.
        int oldVal = valueFromOffset(this.offset);
        int value = valueFromOffset(offset);
        if (scaleFactor > 1.0f) {
            float exact = getExactValueFromOffset(offset);
            int stepBegin = (int) (Math.floor(exact / scaleFactor) * scaleFactor);
            float remainder = exact - stepBegin;
            // Near a mark, the stored offset is pulled exactly onto it. Example with scale 5 and
            // gap 10: offset 49.5 gives exact 24.75, more than 4.5 past stepBegin 20, so the
            // offset becomes 50; offset 44.5, which gives exact 22.25, is kept as is.
            if (remainder < 0.5f || remainder > scaleFactor - 0.5f) {
                if (remainder > scaleFactor - 0.5f) stepBegin = (int) (stepBegin + scaleFactor);
                this.offset = (stepBegin - minValue) * markGap / scaleFactor;
            } else {
                this.offset = offset;
            }
        } else {
            this.offset = offset;
        }
        invalidate();
        // The value comes from the requested offset, computed before any snapping above.
        this.value = value;
        // notifyValueChange updates the zero-dot flag and vibration even when no listener is set.
        if (oldVal != value) {
            notifyValueChange(value);
        }
    }

    private float getExactValueFromOffset(float offset) {
        // Unrounded value at an offset: offset 24 with min 0, gap 10 and scale 5 gives 12.
        return minValue + offset / markGap * scaleFactor;
    }

    protected float findNearestMarkOffset(float offset) {
        // A zero or negative gap cannot define marks, so the offset is returned unchanged.
        if (markGap <= 0) {
            return offset;
        }
        if (scaleFactor > 1.0f) {
            float exact = getExactValueFromOffset(offset);
            int stepBegin = (int) (Math.floor(exact / scaleFactor) * scaleFactor);
            float remainder = exact - stepBegin;
            if (remainder < 0.5f) return (stepBegin - minValue) * markGap / scaleFactor;
            if (remainder > scaleFactor - 0.5f)
                return (stepBegin + scaleFactor - minValue) * markGap / scaleFactor;
            // Between the two half-unit zones around marks no snapping happens, so the offset may
            // rest between marks.
            return offset;
        } else {
            // The cast truncates toward zero, so for negative offsets index * markGap lies above
            // the offset and the else branch compares against the mark below. Examples with gap
            // 10: -13 returns -10, -17 returns -20, 14 returns 10 and 16 returns 20.
            int index = (int) (offset / markGap);
            float floorOffset = index * markGap;
            float ceilOffset = floorOffset + markGap;
            if (offset > floorOffset) {
                if (Math.abs(floorOffset - offset) > Math.abs(ceilOffset - offset)) {
                    return ceilOffset;
                }
                return floorOffset;
            } else {
                float lowerOffset = floorOffset - markGap;
                if (Math.abs(floorOffset - offset) > Math.abs(lowerOffset - offset)) {
                    return lowerOffset;
                }
                return floorOffset;
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnable) {
            // Returning false leaves the gesture unconsumed while scrolling is turned off.
            return false;
        }
        return touchHandler.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Drawer recomputes the mark height and cursor rectangle from the new size and padding.
        drawer.onSizeChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: wrap_content under a 300 px AT_MOST limit with a default that converts to 400
        // px gives 300 px, and UNSPECIFIED gives the default itself.
        widthMeasureSpec = resolveMeasureSpec(widthMeasureSpec, DP_DEFAULT_WIDTH);
        heightMeasureSpec = resolveMeasureSpec(heightMeasureSpec, DP_DEFAULT_HEIGHT);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int resolveMeasureSpec(int measureSpec, int dpDefaultSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return measureSpec;
        }
        int defaultSize = Utils.convertToPx(dpDefaultSize, getResources());
        int size;
        if (mode == MeasureSpec.AT_MOST) {
            size = Math.min(defaultSize, MeasureSpec.getSize(measureSpec));
        } else {
            size = defaultSize;
        }
        // Returning an EXACTLY spec makes super.onMeasure adopt the chosen size.
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawer.onDraw(canvas);
    }
}
