/*
 * Reserves dividerHeight pixels after every child in getItemOffsets, including the last child.
 * onDraw fills a rectangle that starts past each attached child's margin and spans the parent
 * across the list, inside its padding. The orientation is checked once at construction, and both
 * methods branch on it the same way.
 */
package com.sydalix.qoocam.ui.view.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Solid-colour divider of dividerHeight pixels between the rows (VERTICAL) or columns
 * (HORIZONTAL) of a linear list.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mOrientation;
    private final int mDividerHeight;

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        // Any other value throws here, so the later branches need only test for VERTICAL and treat
        // everything else as HORIZONTAL.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("orientation must be VERTICAL or HORIZONTAL");
        }
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Space goes below every item, the last one too, so the list also ends with a gap of
            // dividerHeight.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            // The horizontal case puts the gap to the right of each item.
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only attached children are walked, so rows that are off screen draw nothing.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // For example, a child ending at y=100 with no bottom margin and a height of 2
                // gets a strip from 100 to 102.
                int top = child.getBottom() + params.bottomMargin;
                // The strip runs from the left padding to the width minus the right padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerHeight, mPaint);
            } else {
                // The same rule turned sideways: the strip starts after the right edge and margin
                // and runs between the top and bottom padding.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mDividerHeight, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
