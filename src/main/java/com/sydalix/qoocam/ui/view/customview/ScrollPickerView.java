/*
 * Keeps a list of items, a selected index and a drag offset, and turns touches into changes of
 * both. Each move shifts the offset and, once it passes half an item, steps the selection to the
 * neighbour. On release a Scroller animates the offset back to zero and the listener hears the
 * selection. onDraw lays out the slots around the selected item and hands each to the subclass's
 * drawItem. setData and setSelectedPositionWithNotify reset the offset, and the latter also stops
 * any running animation.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal picker: the items scroll under a fixed middle slot, and the item that comes to rest
 * there is the selected one. Subclasses draw the items.
 */
public abstract class ScrollPickerView<T> extends View {

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position, boolean fromUser);
    }

    /**
     * Slots across the width; the item size is the width divided by this, and the middle slot
     * (index 2) holds the selected item.
     */
    private static final int VISIBLE_ITEM_COUNT = 5;

    private final List<T> mData = new ArrayList<>();
    private int mSelectedPosition = 0;
    /** How far the items are dragged from the selected item's resting place (px, + is right). */
    private float mMoveLength = 0;
    private float mLastX;
    private boolean mDisallowTouch = false;
    private OnSelectedListener mListener;
    private final Scroller mScroller;

    public ScrollPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
    }

    public void setData(List<? extends T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Keeps the old selection if it is still in range; with an empty list the result is max(0,
        // -1) = 0.
        mSelectedPosition = Math.max(0, Math.min(mSelectedPosition, mData.size() - 1));
        mMoveLength = 0;
        invalidate();
    }

    public List<T> getData() {
        return mData;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPositionWithNotify(int position, boolean fromUser) {
        if (mData.isEmpty()) {
            return;
        }
        // Stops a running settle animation so computeScroll does not overwrite the zero offset set
        // next.
        mScroller.forceFinished(true);
        mSelectedPosition = Math.max(0, Math.min(position, mData.size() - 1));
        mMoveLength = 0;
        invalidate();
        notifySelected(fromUser);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    /**
     * While set, touches neither scroll nor select.
     */
    public void setDisallowTouch(boolean disallowTouch) {
        mDisallowTouch = disallowTouch;
    }

    protected float getItemSize() {
        return getWidth() / (float) VISIBLE_ITEM_COUNT;
    }

    /**
     * Draws data[position]; relative is its slot offset from the middle (0 = selected) and
     * moveLength the current drag (px).
     */
    protected abstract void drawItem(Canvas canvas, List<T> data, int position, int relative, float moveLength, float left);

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData.isEmpty()) {
            return;
        }
        float itemSize = getItemSize();
        // half is 3, so slots -3 to 3 are drawn: one beyond each visible edge, so an item sliding
        // in is already drawn. With width 500 (item 100) and no drag, relative 0 gets left 200.
        int half = VISIBLE_ITEM_COUNT / 2 + 1;
        for (int relative = -half; relative <= half; relative++) {
            int position = mSelectedPosition + relative;
            if (position < 0 || position >= mData.size()) {
                continue;
            }
            float left = (VISIBLE_ITEM_COUNT / 2 + relative) * itemSize + mMoveLength;
            drawItem(canvas, mData, position, relative, mMoveLength, left);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDisallowTouch || mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastX = event.getX();
                // Keeps a scrolling parent from taking over the drag; this is released again on up
                // or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getX() - mLastX);
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveBy(float dx) {
        float itemSize = getItemSize();
        if (itemSize <= 0) {
            return;
        }
        mMoveLength += dx;
        // Crossing half an item makes the neighbour the one in the middle.
        while (mMoveLength > itemSize / 2 && mSelectedPosition > 0) {
            mSelectedPosition--;
            mMoveLength -= itemSize;
        }
        while (mMoveLength < -itemSize / 2 && mSelectedPosition < mData.size() - 1) {
            mSelectedPosition++;
            mMoveLength += itemSize;
        }
        // At the first or last item the loops stop stepping, so this clamp holds the offset to
        // half an item. With item 100 at position 0, a drag of 130 ends at 50; at position 3 it
        // steps to 2 and leaves 30.
        float limit = itemSize / 2;
        mMoveLength = Math.max(-limit, Math.min(limit, mMoveLength));
        invalidate();
    }

    private void settle() {
        // Animates the offset from its current value back to 0 over 200 ms; the int casts drop
        // fractions of a pixel.
        mScroller.startScroll((int) mMoveLength, 0, (int) -mMoveLength, 0, 200);
        invalidate();
        // Reports the position as chosen by the user on every release, even when it did not
        // change.
        notifySelected(true);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Runs while drawing; invalidating again keeps frames coming until the Scroller has
            // finished.
            mMoveLength = mScroller.getCurrX();
            invalidate();
        }
    }

    private void notifySelected(boolean fromUser) {
        if (mListener != null) {
            mListener.onSelected(this, mSelectedPosition, fromUser);
        }
    }
}
