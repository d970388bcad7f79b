/*
 * Inflates layout_bubble_view into itself and exposes setContent to change the text of its
 * bubble_content TextView; being clickable, it consumes taps on its area.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalix.qoocam.R;

public class BubbleView extends RelativeLayout
{
    private TextView mTvBubbleContent = null;

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(final Context context, AttributeSet attrs) {
        this.setClickable(true);

        LayoutInflater.from(context).inflate(R.layout.layout_bubble_view, this);

        mTvBubbleContent = this.findViewById(R.id.bubble_content);
    }

    /**
     * Does nothing if bubble_content was not found in the inflated layout.
     */
    public void setContent(String strContent) {
        if (mTvBubbleContent != null) {
            mTvBubbleContent.setText(strContent);
        }
    }
}
