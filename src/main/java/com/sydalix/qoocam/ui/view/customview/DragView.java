/*
 * A horizontally draggable image thumb in a RelativeLayout that reports to a DragViewCallBack.
 * Touches are handled only when dragging is allowed: down records the grab point, moves beyond 10
 * pixels lay the view out again within the bounds and report the new left edge, and up stores the
 * position as layout margins and reports either a seek or a click. onMeasure caches the size and
 * bounds the move handler uses.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydalix.common.util.LogU;

public class DragView extends ImageView {
    /**
     * leftMargin and rightMargin bound the view's left and right edges within the parent.
     */
    private int width = 0, height = 0, leftMargin, rightMargin;
    private int l, r, t, b;
    private float downX, downY;
    private DragViewCallBack mCallBack;
    private boolean isDrag;
    private boolean mAllowDrag;
    private int mPointType;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftMargin = rightMargin = l = r = t = b = 0;
        mCallBack = null;
        isDrag = false;
        mAllowDrag = false;
        mPointType = 0;
    }

    public boolean isDrag() {
        return isDrag;
    }

    public void setDragViewCallBack(DragViewCallBack callBack) {
        mCallBack = callBack;
    }

    public void setLeftMargin(int iLeftMargin) {
        leftMargin = iLeftMargin;
    }

    public void setRightMargin(int iRightMargin) {
        rightMargin = iRightMargin;
    }

    public void setAllowDrag(boolean bAllowDrag) {
        mAllowDrag = bAllowDrag;
    }

    public DragView(Context context, int iLeftMargin, int iRightMargin, int iPointType) {
        super(context);
        l = r = t = b = 0;
        mCallBack = null;
        isDrag = false;
        mAllowDrag = false;
        mPointType = iPointType;
        leftMargin = iLeftMargin;
        rightMargin = iRightMargin;

        setScaleType(ScaleType.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // Cached so that a tap without a drag still has a position to store on release.
        l = getLeft();
        r = getRight();
        t = getTop();
        b = getBottom();
    }


    public int getStatusBarHeight() {
        int rid = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        return getResources().getDimensionPixelSize(rid);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // Sent before the allow check, so the parent stops intercepting even when dragging is off.
        getParent().requestDisallowInterceptTouchEvent(true);

        // Returning false for the down event means the rest of the gesture is not delivered here.
        if (!mAllowDrag) return false;

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                // These are view-relative and the view follows the finger, so later getX
                // differences measure the finger's offset from where it grabbed the view.
                downX = event.getX();
                downY = event.getY();
                checkCoordinate();
                if (null != mCallBack) {
                    mCallBack.onActionDown(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Point types 2 and 3000 consume moves but never drag.
                if (mPointType == 2 || mPointType == 3000) {
                    return true;
                }
                LogU.e("kid", "ACTION_MOVE");
                setScaleType(ScaleType.FIT_CENTER);
                float moveX = event.getX() - downX;
                // Dragging is horizontal only.
                if (Math.abs(moveX) > 10) {
                    LogU.e("kid", "Drag");
                    isDrag = true;
                    l = (int) (getLeft() + moveX);
                    r = l + width;

                    t = getTop();
                    b = t + height;

                    // Width 40, bounds 0 and 500, left 480 and moveX 30 give l 510 and r 550; r is
                    // clamped to 500 and l becomes 460.
                    if (l < leftMargin) {
                        l = leftMargin;
                        r = l + width;
                    } else if (r > rightMargin) {
                        r = rightMargin;
                        l = r - width;
                    }

                    layout(l, t, r, b);

                    if (null != mCallBack) {
                        mCallBack.scroolTo(this, l);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                setScaleType(ScaleType.CENTER);
                // Needs RelativeLayout params; storing margins keeps the position when the parent
                // lays out again, which layout() alone does not.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.setMargins(l, t, 0, 0);
                setLayoutParams(params);

                if (isDrag) {
                    if (null != mCallBack) {
                        mCallBack.seekToPosition(this, l);
                    }
                } else {
                    if (null != mCallBack) {
                        mCallBack.onClickView(this);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }

        return true;
    }

    private void checkCoordinate() {
        // A left edge of zero or less counts as not yet cached, so the current bounds are read.
        if (l <= 0) {
            l = getLeft();
            r = getRight();
            t = getTop();
            b = getBottom();
        }
    }

    interface DragViewCallBack {
        void seekToPosition(View view, long position);

        void scroolTo(View view, long position);

        void onClickView(View view);

        void onActionDown(DragView view);
    }

}
