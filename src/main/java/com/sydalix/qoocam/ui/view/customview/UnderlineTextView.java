/*
 * A focusable, clickable row that inflates a title text and an underline view. The underline is
 * shown only while this row holds focus, and gaining focus also notifies FocusChangedCallback.
 * Clicks on the inner title are forwarded to ClickCallback. The title comes from the
 * underline_text attribute and falls back to a default string resource.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalix.qoocam.R;

/**
 * This class is used to display the title and underline when focused.
 */

public class UnderlineTextView extends LinearLayout {

    private TextView mTvTitle = null;
    private View mUnderline = null;

    private FocusChangedCallback mFocusChangedCallback = null;

    private ClickCallback mOnClickCallback = null;

    public interface FocusChangedCallback {
        void onFocusChanged(boolean gainFocus);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
        // Must run after initialize, which sets the views that setListener uses.
        setListener();
    }

    /**
     * Sets initial values to UI and reads the title set in the xml file
     */
    private void initialize(Context context, AttributeSet attrs) {
        setClickable(true);

        View root = inflate(context, R.layout.underline_textview, this);
        mTvTitle = (TextView) root.findViewById(R.id.line_text_title);
        mUnderline = root.findViewById(R.id.underline);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.UnderlineTextView);
        // Falls back to the default string when the attribute is missing from the XML.
        int nId = a.getResourceId(R.styleable.UnderlineTextView_underline_text, R.string.common_button_download);
        mTvTitle.setText(nId);
        // The TypedArray must be recycled once its values are read.
        a.recycle();
    }

    public void setFocusChangedCallBack(FocusChangedCallback callBack) {
        mFocusChangedCallback = callBack;
    }

    public void setClickCallBack(ClickCallback callback) {
        mOnClickCallback = callback;
    }

    /**
     * Set listeners
     */
    private void setListener() {
        // Sets the initial underline state; it is hidden unless the row already has focus.
        controlUnderLine();
        // The listener sits on the inner title, so only taps on the text reach ClickCallback.
        mTvTitle.setOnClickListener(view -> {
            if (mOnClickCallback != null) {
                mOnClickCallback.onClick();
            }
        });
    }

    /**
     * Show/hide the underline
     */
    private void controlUnderLine() {
        // Checks the row's own focus, not the title's.
        if (isFocused()) {
            mUnderline.setVisibility(VISIBLE);
        } else {
            mUnderline.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Relies on isFocused() already reporting the new state when this callback runs. Losing
        // focus hides the underline but does not notify the callback.
        controlUnderLine();
        if (gainFocus) {
            if (mFocusChangedCallback != null) {
                mFocusChangedCallback.onFocusChanged(gainFocus);
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    /**
     * set text
     *
     * @param text
     */
    public void setTitleText(String text) {
        if (mTvTitle != null) {
            mTvTitle.setText(text);
        }
    }

    public interface ClickCallback {
        void onClick();
    }

}
