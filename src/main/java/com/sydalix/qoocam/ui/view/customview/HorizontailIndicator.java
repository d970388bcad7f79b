/*
 * Shows a row of text tabs, one TextView per Tab, placed so that the tab at currentIndex sits
 * centered, and animates a horizontal scroll when another tab is chosen. setTabs builds the
 * children and onLayout places them from currentIndex and the scroll offset. moveTo starts a
 * Scroller animation, restyles the old and new tab and switches currentIndex at once.
 * computeScroll then drives each frame, and with no scroll in progress it clears isScrolling and
 * reports the selection to the listener. Taps and swipes both end in moveTo.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontailIndicator extends LinearLayout {
    private static final String TAG = HorizontailIndicator.class.getName();

    private Tab[] tabs;
    /**
     * Index of the selected, centered child; it starts at 2. onLayout, moveTo and computeScroll
     * all index with it, so it has to stay below the child count.
     */
    private int currentIndex = 2;
    /**
     * Animation length in milliseconds handed to Scroller.startScroll.
     */
    private int mDuration = 300;
    private int selectedTextColor = Utils.getApp().getColor(R.color.white);
    private int normalTextColor = Utils.getApp().getColor(R.color.white);

    private Drawable selectedTextBackgroundDrawable;
    private int selectedTextBackgroundColor;
    private int selectedTextBackgroundResources;
    /**
     * Set by moveTo and cleared by computeScroll; while set, moveTo ignores new requests.
     */
    private boolean isScrolling = false;
    /**
     * setTabs only rebuilds the children while this is 0, and resetParams sets it back to 0.
     */
    private int onLayoutCount = 0;

    /**
     * X of the last ACTION_DOWN, read at ACTION_UP to measure the swipe.
     */
    private float startX = 0;

    public Scroller mScroller;
    public HorizontailIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogU.i(TAG, "HorizontailIndicator init");
        mScroller = new Scroller(context);
    }

    public HorizontailIndicator(Context context) {
        this(context, null);
    }

    public HorizontailIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void resetParams() {
        currentIndex = 2;
        onLayoutCount = 0;
    }

    /**
     * Children are measured with this view's own specs. An AT_MOST width becomes the sum of child
     * widths without margins, and an AT_MOST height becomes the tallest child; exact sizes pass
     * through. With children 60, 80 and 60 wide, the width is 200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogU.i(TAG, "HorizontailIndicator onMeasure");
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() == 0)
        {
            setMeasuredDimension(0, 0);
        }
        else if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST)
        {
            int maxChildHeight = 0;
            int sumWidth = 0;
            for (int i = 0; i < getChildCount(); i++)
            {
                final View child = getChildAt(i);
                sumWidth += child.getMeasuredWidth();
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            }
            setMeasuredDimension(sumWidth, maxChildHeight);
        }
        else if (widthMode == MeasureSpec.AT_MOST)
        {
            int sumWidth = 0;
            for (int i = 0; i < getChildCount(); i++)
            {
                final View child = getChildAt(i);
                sumWidth += child.getMeasuredWidth();

            }
            setMeasuredDimension(sumWidth, heightSize);
        }
        else if (heightMode == MeasureSpec.AT_MOST)
        {
            int maxChildHeight = 0;
            for (int i = 0; i < getChildCount(); i++)
            {
                final View child = getChildAt(i);
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            }
            setMeasuredDimension(widthSize, maxChildHeight);
        }
        else
        {
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    /**
     * Lays the children out in one vertically centered row, with child 0 offset so the current
     * child lands mid-view.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogU.i(TAG, "HorizontailIndicator onLayout  00="+onLayoutCount);

        LogU.i(TAG, "HorizontailIndicator onLayout  11="+onLayoutCount);

        // Distance from child 0's left edge to the current child's: with currentIndex 2 and two 40
        // px children with 5 px margins, it is 2 × (40 + 10) = 100.
        int centerEdge = 0;
        int childCount = getChildCount();

        for (int i = 0; i < currentIndex; i++) {
            View child = getChildAt(i);
            centerEdge += child.getMeasuredWidth() + getMargins(child).get(0) + getMargins(child).get(2);
        }

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setOnClickListener(this::moveTo);
            int left;
            if (i == 0) {
                // Shifts the first child left so that the current child lands centered. For width
                // 400, current width 60, centerEdge 100 and no scroll, this gives 170 - 100 = 70.
                // The scroll offset is added so the current child stays centered on screen. This works
                // exactly only when every child has the same margins, as setTabs gives them.
                left = (getWidth() - getChildAt(currentIndex).getMeasuredWidth()) / 2 - centerEdge
                        + getScrollX();
            } else {
                // Each later child starts after the previous child's right edge plus both facing
                // margins.
                View previousChild = getChildAt(i - 1);
                left = previousChild.getRight() + getMargins(previousChild).get(2)
                        + getMargins(child).get(0);
            }

            int right = left + child.getMeasuredWidth();
            child.layout(left, (getHeight() - child.getMeasuredHeight()) / 2,
                    right, (getHeight() + child.getMeasuredHeight()) / 2);
        }

        // The child at currentIndex must be a TextView, as setTabs creates.
        changeSelectedUIState((TextView) getChildAt(currentIndex));
    }

    /**
     * Order is left, top, right, bottom, so index 0 is left and index 2 is right.
     */
    private List<Integer> getMargins(View view) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        List<Integer> margins = new ArrayList<>();
        margins.add(layoutParams.leftMargin);
        margins.add(layoutParams.topMargin);
        margins.add(layoutParams.rightMargin);
        margins.add(layoutParams.bottomMargin);
        return margins;
    }

    /**
     * The else branch runs on every call made without an active scroll, not once per animation, so
     * the listener can get the same index repeatedly.
     */
    @Override
    public void computeScroll() {
        // 判断滚动是否完成
        if (mScroller.computeScrollOffset()) {
            // 这里调用View的scrollTo()完成实际的滚动
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // 必须调用该方法，否则不一定能看到滚动效果
            invalidate();
        }else{
            LogU.i(TAG, "HorizontailIndicator computeScroll currentIndex="+ currentIndex);
            isScrolling = false;
            if (listener != null) {
                listener.onChange(currentIndex, tabs[currentIndex]);
            }
        }
        super.computeScroll();
    }

    /**
     * Only restyles, and does not scroll. The tab at curIndex gets the normal color and no
     * background, and the one at targetIndex gets the selected color.
     */
    public final void scrollToNext(int curIndex, int targetIndex) {

        TextView prevTv = (TextView) getChildAt(curIndex);
        if (prevTv != null) {
            prevTv.setTextColor(normalTextColor);
            prevTv.setBackground(null);
        }
        TextView nextTv = (TextView) getChildAt(targetIndex);

        if (nextTv != null) {
            changeSelectedUIState(nextTv);
        }
    }

    private void changeSelectedUIState(TextView textView) {
        textView.setTextColor(selectedTextColor);
    }

    /**
     * Selects the previous tab. At index 0, getChildAt returns null, which moveTo matches to no
     * child, so nothing happens.
     */
    public void moveToRight(){
        View target = getChildAt(currentIndex - 1);
        moveTo(target);
    }

    /**
     * Selects the next tab; past the last one, nothing happens either.
     */
    public void moveToLeft(){
        View target = getChildAt(currentIndex + 1);
        moveTo(target);
    }

    /**
     * Scrolls so that the chosen child's centre moves to where the current child's centre is.
     * Positions are read before setCurrentIndex changes the index, and invalidate starts the
     * computeScroll loop.
     */
    public void moveTo(View child) {
        // find selected child
        for (int i = 0; i < getChildCount(); i++) {
            if (child == getChildAt(i)) {
                if (i == currentIndex) {// click current selected item
                    return;
                }
                if (i < currentIndex) {// click left item
                    if (isScrolling) {
                        return;
                    }
                    isScrolling = true;
                    int targetWidth = child.getMeasuredWidth();
                    // Half the width difference turns the left-edge distance into a centre
                    // distance. With the current child at left 170, width 60, and the target at
                    // left 90, width 60, dx = -(80 + 0) = -80.
                    int curCenter = (getChildAt(currentIndex).getMeasuredWidth() - targetWidth) / 2;
                    int curLeft = getChildAt(currentIndex).getLeft();
                    int targetLeft = child.getLeft();
                    mScroller.startScroll(getScrollX(), 0,
                            -(curLeft - targetLeft + curCenter), 0, mDuration);
                    scrollToNext(currentIndex, i);
                    setCurrentIndex(i);
                    invalidate();
                } else {// click right item
                    if (isScrolling) {
                        return;
                    }
                    isScrolling = true;
                    int curWidth = getChildAt(currentIndex).getMeasuredWidth();
                    int targetWidth = child.getMeasuredWidth();
                    // Current child at left 170, width 60; target at left 250, width 80: dx = 80 +
                    // (80 - 60) / 2 = 90.
                    int cur = (targetWidth - curWidth) / 2;
                    int curLeft = getChildAt(currentIndex).getLeft();
                    int targetLeft = child.getLeft();
                    mScroller.startScroll(getScrollX(), 0,
                            targetLeft - curLeft + cur, 0, mDuration);
                    scrollToNext(currentIndex, i);
                    setCurrentIndex(i);
                    invalidate();
                }
            }
        }
    }

    /**
     * Always stores the array, but replaces the children only while onLayoutCount is 0. Each tab
     * gets 5dp left and right margins, and onLayout's centering relies on those margins being
     * equal.
     */
    public void setTabs(Tab... tabs) {
        LogU.i(TAG, "HorizontailIndicator setTabs--00=");
        this.tabs = tabs;
        if (onLayoutCount > 0) {
            return;
        }
        onLayoutCount = 0;
        if (currentIndex >= tabs.length) {
            resetParams();
        }
        if (getChildCount() > 0) {
            removeAllViews();
        }

        LogU.i(TAG, "HorizontailIndicator setTabs--11=");
        for (int i = 0; i < tabs.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(tabs[i].getText());
            textView.setTextSize(14);
            textView.setTextColor(normalTextColor);
            textView.setPadding(dp2px(getContext(), 5), dp2px(getContext(), 2),
                    dp2px(getContext(), 5), dp2px(getContext(), 2));

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = dp2px(getContext(), 5);
            layoutParams.leftMargin = dp2px(getContext(), 5);
            textView.setLayoutParams(layoutParams);
            addView(textView);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Only stores the index; it neither relayouts nor restyles.
     */
    public void setCurrentIndex(int currentIndex) {
        LogU.i(TAG, "currentIndex="+currentIndex);
        this.currentIndex = currentIndex;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setSelectedTextColor(int colorId) {
        this.selectedTextColor = colorId;
    }

    public void setNormalTextColor(int colorId) {
        this.normalTextColor = colorId;
    }

    public void setSelectedTextBackgroundDrawable(Drawable drawable) {
        this.selectedTextBackgroundDrawable = drawable;
    }

    public void setSelectedTextBackgroundColor(int color) {
        this.selectedTextBackgroundColor = color;
    }

    public void setSelectedTextBackgroundResources(int drawable) {
        this.selectedTextBackgroundResources = drawable;
    }

    public interface Tab {
        String getText();
    }

    /**
     * During an animation, this already returns the target tab.
     */
    public int getSelectPosition() {
        return currentIndex;
    }

    private OnSelectedChangedListener listener;

    /**
     * A null argument is ignored, so the existing listener stays.
     */
    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Rounds to the nearest pixel: 5dp at density 2.75 gives 13.75 + 0.5 = 14.25, so 14.
     */
    private int dp2px(Context c, float dp) {
        float scale = c.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * A drag of more than 50 px moves one tab: rightward to the previous tab, leftward to the
     * next. Down at 300 and up at 200 calls moveToLeft. Returning true keeps ACTION_UP coming
     * here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            startX = event.getX();
        }
        if(event.getAction() == MotionEvent.ACTION_UP){
            float x = event.getX();
            if(x - startX > 50 && currentIndex > 0) {
                moveToRight();
            }
            if(startX - x > 50 && currentIndex < getChildCount() - 1) {
                moveToLeft();
            }
        }
        return true;
    }

    /**
     * Never takes over the gesture, so tabs still get taps. An ACTION_UP after more than 20 px of
     * travel is also passed to onTouchEvent, so that swipes starting on a tab still count.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            startX = event.getX();
        }
        if(event.getAction() == MotionEvent.ACTION_UP){
            float x = event.getX();
            if(Math.abs(startX - x) > 20){
                onTouchEvent(event);
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    public interface OnSelectedChangedListener {

        void onChange(int pos, Tab tab);
    }
}
