/*
 * Changes how a Material TabLayout measures and selects tabs. During measuring, the density in the
 * shared DisplayMetrics is set to zero and restored afterwards, as the inline note says, to make a
 * density check fail. Tabs come from createTabFromPool as MTab, and calling select() on one does
 * nothing.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.google.android.material.tabs.TabLayout;

public class WrapHeightTabLayout extends TabLayout{
    public WrapHeightTabLayout(Context context) {
        super(context);
    }

    public WrapHeightTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapHeightTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        float dense = displayMetrics.density;
        // This DisplayMetrics object belongs to the app's resources, so any density read during
        // super.onMeasure sees zero.
        displayMetrics.density = 0.0f; //Temporarily make density check fail
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        displayMetrics.density = dense;
    }

    @Override
    protected Tab createTabFromPool() {
        return new MTab();
    }

    public static class MTab extends TabLayout.Tab {
        @Override
        public void select() {
            //just-do-nothing-at-all
        }
    }
}
