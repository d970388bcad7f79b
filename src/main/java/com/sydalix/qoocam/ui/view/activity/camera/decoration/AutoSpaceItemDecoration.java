/*
 * Adds grid gaps by item position. Columns share the column spacing so that each gap between
 * neighbours equals it, and every row after the first gets the row spacing above it.
 */
package com.sydalix.qoocam.ui.view.activity.camera.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalix.common.util.LogU;

public class AutoSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final String TAG = "GridSpaceItemDecoration";
    private int mSpanCount; //列数
    private int mRowSpacing; //行间距
    private int mColumnSpacing; //列间距

    public AutoSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        mSpanCount = spanCount;
        mRowSpacing = rowSpacing;
        mColumnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Falls back to the layout position when the adapter position is unknown, such as while
        // updates are pending; if neither is known, no offsets are set.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            position = parent.getChildLayoutPosition(view);
        }
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int columnIndex = position % mSpanCount;
        // Example with 3 columns and spacing 30: left/right offsets are 0/20, 10/10 and 20/0, so
        // each inner gap is 30. Integer division can round when the spacing is not divisible by
        // the span count, and mSpanCount must not be zero.
        outRect.left = (columnIndex * mColumnSpacing) / (mSpanCount);
        outRect.right = mColumnSpacing- (columnIndex + 1) *mColumnSpacing/ mSpanCount;
        LogU.e(TAG,"position:"+position+"    columnIndex: " + columnIndex+"    left,right ->"+ outRect.left +","+ outRect.right);

        if (position >= mSpanCount) {
            outRect.top = mRowSpacing;
        }
    }
}
