/*
 * Draws a draggable playhead at a horizontal pixel position and reports each user or limit-driven
 * move to an IonMoveListener. Playback updates arrive through setStartX. After a drag or a snap to
 * the limits, those updates are ignored for 1000 ms so the player cannot pull the pointer back
 * under the finger. Touches count only inside a 30 px padded box around the last drawn pointer and
 * inside the [mLimitStart, mLimitEnd] range.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.R;

/**
 * @Title:TimePointer
 * @Description:设置当前播放位置的指针
 */
public class TimePointer extends View {

    /**
     * Playhead image; its intrinsic width sets the pointer's width, and it spans the full view
     * height.
     */
    private Drawable mDrawable = null;
    /**
     * Where the pointer is drawn. mRectTouchBounds is this box grown by 30 px per side and is
     * refreshed in onDraw.
     */
    private Rect mRectBounds = new Rect();
    private Rect mRectTouchBounds = new Rect();
    private IonMoveListener mIonMoveListener = null;
    private boolean mSeekAble = true;

    private static final int MSG_TRACK_PLAYER_PROCESS_ENABLE = 10;
    /**
     * False while the hold after a user move is running; setStartX does nothing then.
     */
    private boolean mTrackPlayerProcessEnable = true;
    /**
     * Default limits of -1 and Integer.MAX_VALUE accept any position until setLimitValues is
     * called.
     */
    private int mLimitStart = -1;
    private int mLimitEnd = Integer.MAX_VALUE;

    /**
     * Created without a Looper argument, so it runs on the creating thread's looper, normally the
     * UI thread. It only re-enables playback updates.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TRACK_PLAYER_PROCESS_ENABLE:
                    mTrackPlayerProcessEnable = true;
                    break;
            }
            return false;
        }
    });

    private boolean mIsTouched = false;

    public TimePointer(Context context) {
        super(context);
        init();
    }

    public TimePointer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimePointer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mDrawable = getResources().getDrawable(R.drawable.icon_frame_directrix);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mDrawable.setBounds(mRectBounds);
        // The touch box follows what was last drawn, so a touch that comes before the next draw
        // hits the old position.
        setTouchRect(mRectBounds);
        mDrawable.draw(canvas);
    }

    public void setStartX(int mStartX) {
        if (mTrackPlayerProcessEnable) {
            mRectBounds.set(mStartX, 0, mStartX + mDrawable.getIntrinsicWidth(), this.getHeight());
            postInvalidate();
        }
    }

    /**
     * Example: with the pointer at 500 and limits 100 to 400, the pointer moves to 400 and the
     * listener receives 400.
     */
    public void setLimitValues(int min, int max) {
        mLimitStart = min;
        mLimitEnd = max;
        // Moves the pointer to min when the pointer sits at or before it, or to max when past it, and
        // notifies the listener.
        if (mRectBounds.left <= mLimitStart) {
            setStartXInternal(mLimitStart);
        }
        if (mRectBounds.left > mLimitEnd) {
            setStartXInternal(max);
        }
    }

    private void setStartXInternal(int mStartX) {
        mRectBounds.set(mStartX, 0, mStartX + mDrawable.getIntrinsicWidth(), this.getHeight());
        postInvalidate();
        // Each call removes any pending re-enable and schedules a new one, so a continuous drag
        // keeps playback updates blocked until 1000 ms after the last move.
        mTrackPlayerProcessEnable = false;
        if (mHandler.hasMessages(MSG_TRACK_PLAYER_PROCESS_ENABLE)) {
            mHandler.removeMessages(MSG_TRACK_PLAYER_PROCESS_ENABLE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TRACK_PLAYER_PROCESS_ENABLE, 1000);
        if (null != mIonMoveListener) {
            // Passes getY(), the view's own vertical position, not the touch y.
            mIonMoveListener.onMove(this, mStartX, getY());
        }
    }

    private void setTouchRect(Rect mRect) {
        mRectTouchBounds.set(mRect);
        mRectTouchBounds.left = mRect.left - 30;
        mRectTouchBounds.top = mRect.top - 30;
        mRectTouchBounds.right = mRect.right + 30;
        mRectTouchBounds.bottom = mRect.bottom + 30;
    }

    public interface IonMoveListener {
        void onMove(View v, float x, float y);
    }

    public void setOnMoveListener(IonMoveListener mIonMoveListener) {
        this.mIonMoveListener = mIonMoveListener;
    }

    public void setSeekAble(boolean mSeekAble) {
        this.mSeekAble = mSeekAble;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bReturn = super.onTouchEvent(event);
        LogU.i("TimePointer " + event.getX() + " Y " + event.getY() + " mLimitStart " + mLimitStart + " mLimitEnd "
                + mLimitEnd);
        // Returns super's result, not true, so the parent still gets the event when the pointer is
        // locked or out of range.
        if (!mSeekAble) {
            return bReturn;
        }
        // Clearing the drag here runs before the range checks, so lifting the finger outside the
        // limits still ends the drag.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mIsTouched = false;
        }
        if (event.getX() < mLimitStart) {
            return bReturn;
        }
        if (event.getX() > mLimitEnd) {
            return bReturn;
        }
        // 阻止父布局拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only when the finger lands on the padded pointer box. The pointer
                // then jumps to the finger x.
                if (mRectTouchBounds.contains((int) event.getX(), (int) event.getY())) {
                    bReturn = true;
                    setStartXInternal((int) event.getX());
                    mIsTouched = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsTouched = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are followed only while the drag that began on the pointer is active.
                if (mIsTouched) {
                    bReturn = true;
                    setStartXInternal((int) event.getX());
                }
                break;
            default:
                break;
        }
        return bReturn;
    }
}
