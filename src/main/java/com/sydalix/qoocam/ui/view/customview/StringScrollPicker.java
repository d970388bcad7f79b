/*
 * Draws each picker item as centred text whose size and colour follow its distance from the middle
 * slot, measured every frame from its drawn position, so a text grows and brightens smoothly as it
 * is dragged into the middle. The height comes from the largest text size, and long texts are cut
 * to the item width (or spv_max_line_width) with an ellipsis.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sydalix.qoocam.R;

import java.util.List;

/**
 * A ScrollPickerView of texts: the selected text is drawn at spv_max_text_size in spv_start_color,
 * its neighbours shrink towards spv_min_text_size and fade to spv_end_color. spv_max_line_width
 * cuts long texts; spv_translation shifts the texts down (px).
 */
public class StringScrollPicker extends ScrollPickerView<CharSequence> {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();
    private int mStartColor;
    private int mEndColor;
    private final float mMaxTextSize;
    private final float mMinTextSize;
    private final float mMaxLineWidth;
    private final float mTranslation;

    public StringScrollPicker(Context context) {
        this(context, null);
    }

    public StringScrollPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StringScrollPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StringScrollPicker, defStyleAttr, 0);
        mStartColor = a.getColor(R.styleable.StringScrollPicker_spv_start_color, Color.WHITE);
        mEndColor = a.getColor(R.styleable.StringScrollPicker_spv_end_color, 0x80FFFFFF);
        mMaxTextSize = a.getDimension(R.styleable.StringScrollPicker_spv_max_text_size, sp(16));
        mMinTextSize = a.getDimension(R.styleable.StringScrollPicker_spv_min_text_size, sp(13));
        // A negative value (the default) means no fixed limit; drawItem then uses the item width.
        mMaxLineWidth = a.getDimension(R.styleable.StringScrollPicker_spv_max_line_width, -1);
        mTranslation = a.getDimension(R.styleable.StringScrollPicker_spv_translation, 0);
        a.recycle();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * Colour of the selected text and of the others.
     */
    public void setColor(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the largest text size so the selected text fits; the height is its
        // ascent-to-descent span plus padding and spv_translation.
        mPaint.setTextSize(mMaxTextSize);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int height = (int) (fm.descent - fm.ascent + getPaddingTop() + getPaddingBottom() + mTranslation);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void drawItem(Canvas canvas, List<CharSequence> data, int position, int relative, float moveLength, float left) {
        float itemSize = getItemSize();
        // Distance of the text's centre from the view's centre, in items, capped at 1. With width
        // 500 (item 100) and relative 1, no drag gives 1, the smallest size and end colour; a drag
        // of -50 gives 0.5, so 14.5 sp with the default sizes.
        float distance = Math.min(1f, Math.abs(left + itemSize / 2 - getWidth() / 2f) / itemSize);
        mPaint.setTextSize(mMaxTextSize - (mMaxTextSize - mMinTextSize) * distance);
        mPaint.setColor((Integer) mEvaluator.evaluate(distance, mStartColor, mEndColor));
        CharSequence text = data.get(position);
        String str = text == null ? "" : text.toString();
        float maxWidth = mMaxLineWidth > 0 ? mMaxLineWidth : itemSize;
        // breakText counts the characters that fit; when some don't, one more is dropped to make
        // room for the ellipsis.
        int count = mPaint.breakText(str, true, maxWidth, null);
        if (count < str.length()) {
            str = str.substring(0, Math.max(0, count - 1)) + "…";
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs
        // vertically; half the translation then shifts them down.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2 + mTranslation / 2;
        canvas.drawText(str, left + itemSize / 2, baseline, mPaint);
    }
}
