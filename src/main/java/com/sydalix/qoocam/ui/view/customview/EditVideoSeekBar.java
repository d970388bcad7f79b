/*
 * Drives a horizontal video-editing timeline: a scroll view of one-second thumbnails whose scroll
 * offset is the playhead, marker views for keyframe, smart-track and speed points, a shadow view
 * that draws their segments, and a trim range with draggable-by-scroll edges. Time and pixels are
 * tied by thumbnailWidth pixels per second, so most values are converted as pixels × 1000 /
 * thumbnailWidth milliseconds. The scroll-change listener is the hub: it clamps the playhead,
 * edits the working trim range in edit modes, selects markers under the playhead and reports
 * progress, while the touch listener and mHandler debounce the end of a user scroll into
 * onStopScroll. setSeekBarBg must run before points, trim ranges or thumbnail loading, because it
 * sets the timeline width and total time that every conversion uses.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sydalix.common.util.LogU;
import com.sydalix.common.util.TimeUtil;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.transform.timepoint.TimePointUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.thumbnail.ThumbnailExtractor;
import com.sydalix.qoocam.ui.view.viewutil.TimePointUIBean;

import java.util.ArrayList;
import java.util.List;

public class EditVideoSeekBar extends RelativeLayout {

    /**
     * Delay in milliseconds after the last scroll event, with the finger up, before the scroll
     * counts as stopped and USER_STOP fires.
     */
    private static final int MSG_TIME = 300;
    private static final int USER_MOVING = 0;
    private static final int USER_STOP = 1;

    /**
     * Edit modes held in mEditMode: EDIT_NO scrubs the playhead inside the committed range,
     * EDIT_START and EDIT_END make scrolling move the left or right edge of the working trim
     * range.
     */
    public static final int EDIT_NO = 0;
    public static final int EDIT_START = 1;
    public static final int EDIT_END = 2;
    public static final int SHOW_MOTION_BLUR_MIN = 16;


    private RelativeLayout mPointContainer = null;
    private DragView mCurrentPointView = null;
    private LinearLayout mRelativeContent = null;
    private CustomHorizontalScrollView mScrollView = null;
    private OnEditVideoBarChangeListener mOnEditVideoBarChangeListener = null;
    private OnPointSelectedListener mOnPointSelectedListener = null;
    private OnTrimedChangeListener mOnTrimedChangeListener = null;
    /**
     * thumbnailWidth is also the time scale: one thumbnail per second, so pixels = seconds ×
     * thumbnailWidth and milliseconds = pixels × 1000 / thumbnailWidth throughout.
     */
    private int thumbnailHeight = getResources().getDimensionPixelSize(R.dimen.progressbar_bg_height);
    private int thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.progressbar_bg_width);

    /**
     * Set on touch down and cleared only in onStopScroll; while true, setProgress ignores playback
     * updates so playback does not pull the playhead away from the finger.
     */
    private boolean fromUser = false;
    private boolean isUserDrag = false;
    private boolean isTouchDown = false;
    private List<DragView> mPointsView = new ArrayList<>();
    private int pointPadding = getResources().getDimensionPixelSize(R.dimen.point_padding);
    private int halfPointWidth = getResources().getDimensionPixelSize(R.dimen.half_point_and_padding);
    private int brodasidLineWidth = getResources().getDimensionPixelSize(R.dimen.brodasid_line_width);
    private int mSeekBarWidth = 0;
    private int mEditMode = EDIT_NO;
    private boolean mInitSeekBarBg = true;
    private boolean isTriming = false;
    private ImageView imgStartPosition = null;
    private ImageView imgEndPosition = null;
    private ImageView imgGryLeft = null;
    private ImageView imgGryRight = null;
    private RelativeLayout mRelativeTrim = null;
    private RelativeLayout mRelativeTrimed = null;
    private LinearLayout thumbnailLayout = null;
    private View rightFiller = null;
    private View leftFiller = null;
    private ShadowView mShadowLayout = null;
    /**
     * Committed trim range in timeline pixels; mTempStartPosition and mTempEndPosition hold the
     * working range edited in EDIT_START and EDIT_END, copied to and from these by
     * ensureSelectedRange and cancelSelectedRange.
     */
    private int mStartPosition = 0;
    private int mEndPosition = 0;
    private int mTempStartPosition = 0;
    private int mTempEndPosition = 0;
    private ThumbnailExtractor mThumbnailExtractor = null;
    private android.content.Context mContext = null;
    /**
     * Total length in microseconds, derived from the thumbnail count in setSeekBarBg and never
     * left at zero there.
     */
    private long mTotalTimeUs = 0L;
    private boolean bStopUserSeekbar = false;
    /**
     * Points last passed to loadPoints; setPointViewMargin reads it to find a point's neighbours.
     */
    List<TimePoint> mCurVideoPoints = null;
    private boolean mScrollAble = true;
    /**
     * Minimum trim length in microseconds; also the window length when mFixedDuration is set.
     */
    private long mMiniDurationUs = 0;
    private boolean mFixedDuration = false;
    /**
     * Offset added to scrollX before a position is passed to the shadow view; set from
     * half_point_minus_bg only in the two-argument constructor.
     */
    private int mLeftMargin = 0;
    private String TAG = "EditVideoSeekBar";

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (bStopUserSeekbar)
            return true;

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Progress values given to onProgressChanged are milliseconds derived from pixels; after a
     * user scroll, onStop follows the final onProgressChanged.
     */
    public interface OnEditVideoBarChangeListener {
        void onProgressChanged(int progress, boolean fromUser, boolean ended);
        void onTouchDown();
        void onMovedOver();
        void onStop();
        void onSpeedChanged(long time, float fspeed);
        void onSmartTrackMaskFocus(long time, int type);

    }

    public interface OnPointSelectedListener {
        void OnNoPointSelected();

        void OnPointSelected(TimePoint time);

        void OnClick(TimePoint time);
    }


    /**
     * OnTrimedChange receives the working range length in milliseconds.
     */
    public interface OnTrimedChangeListener {
        void OnTrimedChange(int currentTime);
    }

    public EditVideoSeekBar(android.content.Context context) {
        super(context);
    }

    public EditVideoSeekBar(android.content.Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        setListener();
        this.mContext = context;
    }

    public EditVideoSeekBar(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
        setListener();
        this.mContext = context;
        if (mLeftMargin == 0) {

            mLeftMargin = context.getResources().getDimensionPixelSize(R.dimen.half_point_minus_bg) / 2;

        }
    }


    /**
     * Only looks up child views of the inflated layout; nothing is sized until setSeekBarBg knows
     * the thumbnail count.
     */
    protected void initView(android.content.Context context, AttributeSet attrs) {
        View view = inflate(context, R.layout.relative_edit_video_seekbar, this);

        mPointContainer = (RelativeLayout) findViewById(R.id.pointContainer);
        mScrollView = (CustomHorizontalScrollView) view.findViewById(R.id.scrollview);
        mRelativeContent = (LinearLayout) view.findViewById(R.id.relative_content);
        imgStartPosition = (ImageView) view.findViewById(R.id.img_start);
        imgEndPosition = (ImageView) view.findViewById(R.id.img_end);
        imgGryLeft = (ImageView) view.findViewById(R.id.gry_left);
        imgGryRight = (ImageView) view.findViewById(R.id.gry_right);
        mRelativeTrim = (RelativeLayout) view.findViewById(R.id.relative_trim);
        mRelativeTrimed = (RelativeLayout) view.findViewById(R.id.trim_selected);
        rightFiller = (View) view.findViewById(R.id.right_filler);
        leftFiller = (View) view.findViewById(R.id.left_filler);
        mShadowLayout = (ShadowView) view.findViewById(R.id.shadow_prograss);
        LogU.i("thumbnailWidth " + thumbnailWidth + " thumbnailHeight= " + thumbnailHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The trim handles and grey masks are placed by direct layout() calls, which a normal
        // layout pass would overwrite, so they are re-placed from the working range after every
        // pass.
        super.onLayout(changed, l, t, r, b);
        changeSelectedRangeView(mTempStartPosition, mTempEndPosition, isTriming);
        //左右填充块的宽度依赖控件宽度，在布局时设置
        if (changed) {
            LogU.i("onLayout width " + getWidth());
            // Each filler is half the view width less 18 dp, so the timeline can be scrolled until
            // either of its ends sits near the middle of the view.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(leftFiller.getLayoutParams());
            lp.width = (int) ((getWidth() / 2)) - Util.dp2px(18.0F);
            leftFiller.setLayoutParams(lp);

            lp = new LinearLayout.LayoutParams(rightFiller.getLayoutParams());
            lp.width = (int) ((getWidth() / 2)) - Util.dp2px(18.0F);
            rightFiller.setLayoutParams(lp);
        }

    }

    public void setStopUserSeekbar(boolean stop) {
        bStopUserSeekbar = stop;
    }

    public void resetSigleSpeedPoint(long timeus, float fvalue) {
        if (mShadowLayout != null) {
            mShadowLayout.resetSingleSpeedPoint(timeus, fvalue);
        }
    }


    /**
     * Runs once from the attribute-set constructors after initView, since it uses the views found
     * there.
     */
    private void setListener() {
        mScrollView.setSmoothScrollingEnabled(false);
        // 注册scrollView滚动变化监听
        mScrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {

            LogU.i("onScrollChange ==== View:" + v + "  scrollX:" + scrollX + "  scrollY:" + scrollY + "  oldScrollX:" + oldScrollX + "  oldScrollY:" + oldScrollY);
            mShadowLayout.invalidate();
            // While scrolling, progress is reported with fromUser false and only inside the
            // committed range; the final user position comes from onStopScroll. Example: scrollX
            // 150 with thumbnailWidth 60 reports 2500 ms.
            if (mOnEditVideoBarChangeListener != null && scrollX >= mStartPosition && scrollX <= mEndPosition) {
                mOnEditVideoBarChangeListener.onProgressChanged(scrollX * 1000 / thumbnailWidth, false, false);
            }

            // Each scroll event during a user scroll restarts the stop countdown through
            // USER_MOVING, so USER_STOP fires only after scrolling has been quiet for MSG_TIME
            // with the finger up.
            if (fromUser == true) {
                mHandler.sendEmptyMessage(USER_MOVING);
            }
            LogU.i(TAG, "mEditMode:" + mEditMode);

            boolean moveOver = false;
            // In normal mode the playhead is clamped to the committed range; scrollTo re-enters
            // this listener with the clamped value, and moveOver records that the end was hit so
            // onMovedOver fires.
            if (mEditMode == EDIT_NO) {
                if (scrollX >= mEndPosition) {
                    mScrollView.scrollTo(mEndPosition, 0);
                    scrollX = mEndPosition;
                    moveOver = true;
                }

                if (scrollX <= mStartPosition) {
                    mScrollView.scrollTo(mStartPosition, 0);
                    scrollX = mStartPosition;
                }

                mShadowLayout.refreshCurPoistion(scrollX + mLeftMargin);
            } else {
                if (mEditMode == EDIT_START) {
                    // The minimum duration converted to pixels, despite the name: 3,000,000 us
                    // with thumbnailWidth 60 gives 180 px.
                    long mValidMiniMilsecond = mMiniDurationUs * thumbnailWidth / 1000 / 1000;
                    LogU.i(" mTempEndPosition " + mTempEndPosition + " scrollX " + scrollX + " mSeekBarWidth " + mSeekBarWidth);
                    // With a fixed duration the whole window slides with the scroll position and
                    // is pinned at the timeline end. Example: width 600, window 180, scrollX 500
                    // gives 420..600 instead of 500..680.
                    if (mFixedDuration) {
                        if (scrollX + mValidMiniMilsecond < mSeekBarWidth) {
                            mTempEndPosition = (int) mValidMiniMilsecond + scrollX;
                            mTempStartPosition = scrollX;
                            changeSelectedRangeView(mTempStartPosition, mTempEndPosition, isTriming);
                        } else {
                            mTempEndPosition = mSeekBarWidth;
                            mTempStartPosition = mSeekBarWidth - (int) mValidMiniMilsecond;
                            changeSelectedRangeView(mTempStartPosition, mSeekBarWidth, isTriming);
                        }
                    } else {

                        // Otherwise the left edge follows the scroll, but a move that would leave
                        // less than the minimum length snaps the scroll back to the last accepted
                        // start, so the working range never shrinks below it.
                        if (mTempEndPosition - scrollX <= mValidMiniMilsecond) {
                            mScrollView.scrollTo(mTempStartPosition, 0);
                        } else {
                            mTempStartPosition = scrollX;
                            LogU.i("===test==  scrollX:" + scrollX);
                            changeSelectedRangeView(mTempStartPosition, mTempEndPosition, isTriming);
                            setTrimedChange();
                        }
                    }

                } else if (mEditMode == EDIT_END) {
                    long mValidMiniMilsecond = mMiniDurationUs * thumbnailWidth / 1000 / 1000;
                    // Mirror of the start case: the right edge follows the scroll unless it would
                    // come within the minimum length of the working start, in which case the
                    // scroll jumps back to the last accepted end.
                    if (scrollX - mTempStartPosition <= mValidMiniMilsecond) {
                        mScrollView.scrollTo(mTempEndPosition, 0);
                    } else {
                        mTempEndPosition = scrollX;

                        LogU.i("===test=== mEndPosition:" + mEndPosition + "  scrollX:" + scrollX);
                        changeSelectedRangeView(mTempStartPosition, mTempEndPosition, isTriming);
                        setTrimedChange();
                    }
                }
            }
            // 判断当前位置是否处于smart跟随遮罩上
            mShadowLayout.isFloatOnSmartTrackMask(scrollX+mLeftMargin);

            if (moveOver) {
                if (mOnEditVideoBarChangeListener != null) {
                    mOnEditVideoBarChangeListener.onMovedOver();
                }
            }

            // Hit test: a marker is under the playhead when halfPointWidth + scrollX lies inside
            // its bounds less pointPadding on each side. For keyframe (type 1) and speed (type 3)
            // points the scan goes on, so when several overlap the last match in list order ends
            // up selected; any other match stops the scan.
            isSelectPoint = false;
            if (mEditMode == EDIT_NO) {
                for (DragView PointView : mPointsView) {
                    if (halfPointWidth + scrollX >= PointView.getLeft() + pointPadding &&
                            halfPointWidth + scrollX <= PointView.getRight() - pointPadding) {
                        isSelectPoint = true;
                        showPointSelected(PointView);

                        if (PointView.getTag() != null) {
                            TimePoint time = (TimePoint) PointView.getTag();
                            if (time.type == 1 || time.type == 3) {
                                continue;
                            }
                        }
                        break;
                    }
                }
            }

            // With no marker hit, the selection is cleared unless the playhead is at the very
            // start and a time-zero point exists.
            if (isSelectPoint) {
                return;
            }
            if (!isFristFrameKeypointX(scrollX)) {
                showNoPointSelected();
            }

        });

        mScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // When scrolling is disabled the touch is consumed here so the scroll view never
                // moves.
                if (!mScrollAble) {
                    return true;
                }

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (mOnEditVideoBarChangeListener != null) {
                            mOnEditVideoBarChangeListener.onTouchDown();
                        }

                        // 记录为人为滚动
                        fromUser = true;
                        // isUserDrag stays true until 700 ms after onStopScroll, so callers can
                        // tell the final seek from later playback updates.
                        isUserDrag = true;
                        isTouchDown = true;
                        // A new press cancels a pending stop, so a quick re-touch continues the
                        // same user scroll.
                        mHandler.removeMessages(USER_STOP);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // With isTouchDown false, the next USER_MOVING is allowed to schedule
                        // USER_STOP.
                        isTouchDown = false;
                        // 手指抬起，延时判断滚动结束
                        mHandler.sendEmptyMessage(USER_MOVING);
                        break;
                    default:
                        break;
                }

                // 正常放行，否则无法响应OnScrollListener的onScrollChanged。
                return false;
            }
        });


        // Smart-track mask focus changes are forwarded with the point's time in microseconds, or
        // -1 when no mask bean is given.
        mShadowLayout.setOnFocusChangeListener(new ShadowView.IOnFocusChangeListener() {
            @Override
            public void onFocusChange(TimePointUIBean uibean,int type) {
                if (mOnEditVideoBarChangeListener != null){
                    long time = -1;
                    if (uibean != null) {
                        time = uibean.mKeyPointPosition;
                    }
                    mOnEditVideoBarChangeListener.onSmartTrackMaskFocus(time,type);
                }
            }

            @Override
            public void trimChange(int startPosition, int endPosition) {
            }
        });
    }

    /**
     * 判断是否是第一帧关键帧
     */
    private boolean isFristFrameKeypointX(int scrollX) {
        // Accepts only positions within 10 px of the timeline start, and only when the first
        // marker in list order holds a time-zero point; that marker is then selected so the
        // first-frame keyframe stays selected at the beginning.
        if (scrollX > 10) {
            return false;
        }
        if (mPointsView == null || mPointsView.size() <= 0) {
            return false;
        }
        // 因为一定在第一帧,所以只要和第一关键帧出入不大就行
        if (((TimePoint)(mPointsView.get(0)).getTag()).timeus == 0) {
            showPointSelected(mPointsView.get(0));
            return true;
        }
        return false;
    }


    /**
     * Hands the destroy listener to the extractor; does nothing if setSeekBarBg was never called.
     */
    public void release(ThumbnailExtractor.onDestroyListener listener) {
        if (mThumbnailExtractor != null) {
            mThumbnailExtractor.setOnDestroyListener(listener);
        }
    }

    /**
     * Passes the current points and time to the thumbnail extractor so it can refresh thumbnails;
     * does nothing before setSeekBarBg.
     */
    public void updateSeekBarBg(List<TimePoint> Points, long playTimeMillSeconds) {
        if (mThumbnailExtractor != null) {
            mThumbnailExtractor.setPoints(Points);
            mThumbnailExtractor.update(playTimeMillSeconds);
        }
    }
    /**
     * While false, onTouch swallows touches on the scroll view.
     */
    public void setScrollAble(boolean scrollable) {
        LogU.i("setScrollAble " + scrollable);
        mScrollAble = scrollable;
    }

    /**
     * 设置最短时间
     *
     * @param time 最短持续时间
     */
    public void setMiniDuration(long time) {
        mMiniDurationUs = time;
    }


    /**
     * 设置圈选框的具体尺寸为固定值
     * @param isFixed 是否固定
     */
    public void setFixedDuration(boolean isFixed) {
        mFixedDuration = isFixed;
    }

    /**
     * Creates the thumbnail extractor, fixes mSeekBarWidth and mTotalTimeUs, resets the range to
     * the full timeline and adds one empty image slot per thumbnail; startLoadSeekBarBg then fills
     * the slots.
     */
    public void setSeekBarBg(android.content.Context context, String videoPath, boolean trimleft) {

        thumbnailLayout = (LinearLayout) this.findViewById(R.id.seekbar_bg);

        final List<ImageView> videoThumbnailViews = new ArrayList<>();

        mThumbnailExtractor = new ThumbnailExtractor(context);
        mThumbnailExtractor.setLeftAndRight(trimleft);
        // The returned count is treated as whole seconds, one thumbnail per second.
        int num = mThumbnailExtractor.setDataSource(videoPath);

        mTotalTimeUs = num * 1000L * 1000L;  // s -> us
        // A zero count would leave a zero total time, which addKeyPoint and setPointViewMargin
        // divide by; 1 us keeps those results finite.
        if (mTotalTimeUs == 0) {
            mTotalTimeUs = 1;
        }

        // Example: 10 thumbnails of 60 px give a 600 px timeline, initially fully selected.
        mSeekBarWidth = thumbnailWidth * num;

        mEndPosition = mSeekBarWidth;
        mTempEndPosition = mSeekBarWidth;

        ViewGroup.LayoutParams lp = mRelativeTrim.getLayoutParams();
        // The trim frame and shadow view are one border line wider on each side, matching the
        // brodasidLineWidth offsets in changeSelectedRangeView.
        lp.width = mSeekBarWidth + brodasidLineWidth * 2;
        mRelativeTrim.setLayoutParams(lp);
        mShadowLayout.setLayoutParams(lp);

        for (int i = 0; i < num; i++) {

            ImageView imgView = new ImageView(getContext());
            thumbnailLayout.addView(imgView, thumbnailWidth, thumbnailHeight);
            videoThumbnailViews.add(imgView);

        }

        thumbnailLayout.requestLayout();
        thumbnailLayout.invalidate();
        mRelativeContent.invalidate();

        mThumbnailExtractor.setThumbnailSize(thumbnailWidth, thumbnailHeight);
        // View updates are posted to the UI thread; bitmaps with an index beyond the created slots
        // are dropped and only logged when null.
        mThumbnailExtractor.setThumbnailExtractorListener((index, bitmap) -> {
            if (bitmap != null && index < videoThumbnailViews.size()) {
                post(() -> {
                    // The first bitmap for index 0 is copied into every slot as a placeholder,
                    // once per control, until each slot's own bitmap arrives.
                    if (index == 0 && mInitSeekBarBg == true) {
                        for (ImageView view : videoThumbnailViews) {
                            view.setBackground(new BitmapDrawable(bitmap));
                        }
                        mInitSeekBarBg = false;
                    } else {
                        try {
                            videoThumbnailViews.get(index).setBackground(new BitmapDrawable(bitmap));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                LogU.e("thumbnail is null!");
            }
        });
    }

    /**
     * Requires setSeekBarBg first, since mThumbnailExtractor is null before it.
     */
    public void startLoadSeekBarBg(QooCamStitcher stab) {
        mThumbnailExtractor.setStab(stab);
        mThumbnailExtractor.start();
    }

    public void pauseLoadSeekBar(){
        if(mThumbnailExtractor != null){
            mThumbnailExtractor.cancel();
        }
    }

    /**
     * Two-message debounce: USER_MOVING drops any pending USER_STOP and, when the finger is up,
     * schedules a new one MSG_TIME later; USER_STOP reports the final position through
     * onStopScroll and then onStop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case USER_MOVING:
                    if (mHandler.hasMessages(USER_STOP)) {
                        mHandler.removeMessages(USER_STOP);
                    }
                    if (!isTouchDown) {
                        mHandler.sendEmptyMessageDelayed(USER_STOP, MSG_TIME);
                    }

                    break;
                case USER_STOP:
                    onStopScroll();
                    if (mOnEditVideoBarChangeListener != null)
                        mOnEditVideoBarChangeListener.onStop();
                    break;
            }
        }
    };

    public boolean isFromUser() {
        return fromUser;
    }

    public boolean isUserDrag() {
        return isUserDrag;
    }


    /**
     * The speed in effect at currentTimeUs is that of the preceding speed point found by
     * TimePointUtil, or 1.0 when there is none; it is reported on every call, changed or not.
     */
    public void checkSpeedChange(long currentTimeUs,List<TimePoint> points) {
        float speed = 1.0f;
        TimePoint speedPoint = TimePointUtil.getPreSpeedPoint(currentTimeUs,points);
        if (speedPoint != null) {
            speed = speedPoint.speed;
        }

        if (mOnEditVideoBarChangeListener != null) {
            mOnEditVideoBarChangeListener.onSpeedChanged(currentTimeUs,speed);
        }

    }

    /**
     * Whole seconds of the last setProgress call, used to refresh thumbnails only when the second
     * changes.
     */
    private long mCurrentPosition = 0;

    /**
     * Moves the playhead to follow playback and is skipped entirely while the user is scrolling.
     */
    public void setProgress(long playTimeMicroSeconds,List<TimePoint> Points,long playTimeMillSeconds) {
        if (fromUser == true) {
            return;
        }
        // Integer division to whole seconds: 2,500,000 us gives 2.
        long playTimeMillSecondsDiff = playTimeMicroSeconds / 1000 / 1000;
        checkSpeedChange(playTimeMicroSeconds,Points);

        if (!fromUser) {
            // Microseconds to pixels: 2,500,000 us with thumbnailWidth 60 gives 150 px.
            int pos = (int) (thumbnailWidth * playTimeMicroSeconds / 1000 / 1000);
            if (pos != 4) {
                mScrollView.scrollTo(pos, 0);
            }
            if (mCurrentPosition != playTimeMillSecondsDiff) {
                updateSeekBarBg(Points, playTimeMicroSeconds);
            }
        }

        mCurrentPosition = playTimeMillSecondsDiff;

    }

    /**
     * Clicks are forwarded only in EDIT_NO and only for points inside the committed range,
     * compared in milliseconds: with width 60 and range 60..240 px, a point at 2,500,000 us (2500
     * ms) passes against 1000..4000 ms.
     */
    private void onClickPointView(View view) {

        if (mOnPointSelectedListener != null && mEditMode == EDIT_NO) {

            TimePoint tag = (TimePoint) view.getTag();
            if (tag.timeus / 1000 < mStartPosition * 1000 / thumbnailWidth ||
                    tag.timeus / 1000 > mEndPosition * 1000 / thumbnailWidth) {
                return;
            }
            mOnPointSelectedListener.OnClick(tag);

        }
    }

    /**
     * Creates a marker 2 × halfPointWidth wide at leftMargin pixels and records it in mPointsView;
     * the caller must set the TimePoint tag, which the callbacks and selection code cast and read.
     * Draggable markers report through DragViewCallBack, the rest only handle clicks; type 1 gets
     * the keyframe icon and every other type the speed icon.
     */
    private DragView addPointView(final int leftMargin,int type,boolean canDrag) {
        DragView dragView = new DragView(getContext(), 0, mSeekBarWidth,type);
        dragView.setClickable(true);
        dragView.setAllowDrag(canDrag);
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
                halfPointWidth * 2, thumbnailHeight);
        imgParams.leftMargin = leftMargin;
        imgParams.gravity = Gravity.CENTER_VERTICAL;
        mPointContainer.addView(dragView, imgParams);
        if (canDrag) {
            dragView.setDragViewCallBack(new DragView.DragViewCallBack() {
                @Override
                public void seekToPosition(View view,long lPosition) {
                    if (mOnEditVideoBarChangeListener != null) {
                        // Drag pixels to milliseconds, then the point's time is rewritten at
                        // millisecond precision: lPosition 150 with width 60 gives 2500 ms and
                        // 2,500,000 us.
                        int seekPosition = (int) (lPosition * 1000 / thumbnailWidth);
                        mOnEditVideoBarChangeListener.onProgressChanged(seekPosition, true, false);
                        TimePoint timepoint = (TimePoint) view.getTag();
                        // A speed point's shadow segment is re-keyed before timeus changes, since
                        // the shadow view finds it by its old time.
                        if (timepoint.type == 3) {
                            mShadowLayout.resetSingleSpeedPointTimeUs(timepoint.timeus,seekPosition*1000);
                        }
                        timepoint.timeus = seekPosition*1000;
                    }

                }

                @Override
                public void onClickView(View view) {
                    onClickPointView(view);
                }

                @Override
                public void scroolTo(View view,long lPosition) {
                    // While dragging, a speed segment's start follows the marker, offset by
                    // halfPointWidth/2 as in refreshShadowView.
                    final TimePoint timepoint = (TimePoint) view.getTag();
                    if (timepoint.type == 3) {
                        mShadowLayout.resetSingleSpeedPointPosition(timepoint.timeus,(int)lPosition + halfPointWidth/2);
                    }
                }

                @Override
                public void onActionDown(DragView view) {
                    setPointViewMargin(view);
                }
            });
        } else {
            dragView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPointView(v);
                }
            });
        }
        mPointsView.add(dragView);

        if (type == 1) {
            dragView.setImageResource(R.mipmap.icon_keypoint);
        } else {
            dragView.setImageResource(R.drawable.ic_speed_point_nor);
        }
        return dragView;
    }

    /**
     * Limits dragging to between the neighbouring points: range[0] is the previous time and
     * range[1] the next time or -1, each converted to pixels by its share of mTotalTimeUs. A
     * nonzero lower bound is moved right by one marker width; with no next point the upper bound
     * is the timeline end plus one marker width. Example: previous point at 2 s of 10 s on 600 px
     * with halfPointWidth 10 gives 120 + 20 = 140.
     */
    private void setPointViewMargin(DragView view) {
        final TimePoint timepoint = (TimePoint) view.getTag();
        long[] range = TimePointUtil.getAdjacentPointTimeUs(timepoint.timeus,mCurVideoPoints);

        float left = range[0];
        int minMargin = (int) (left / mTotalTimeUs * mSeekBarWidth);
        if (minMargin > 0) {
            minMargin += halfPointWidth * 2;
        }
        int maxMargin = halfPointWidth * 2 + mSeekBarWidth;
        long max = range[1];
        if (max != -1) {
            maxMargin = (int) (max / (float) mTotalTimeUs * (float) mSeekBarWidth);
        }

        view.setLeftMargin(minMargin);
        view.setRightMargin(maxMargin);

    }


    private boolean isSelectPoint = false;

    /**
     * @param bUserSeek  是否手工添加的
     */
    public boolean addKeyPoint(Context context, TimePoint addedPoint, boolean bUserSeek) {

        int margin;
        LogU.i("addKeyPoint  " + mScrollView.getScrollX() + "  " + getScaleX() + "  " + mScrollView.getWidth());
        if (bUserSeek) {
            margin = mScrollView.getScrollX();
        } else {
            margin = (int) ((float) addedPoint.timeus / (float) mTotalTimeUs * mSeekBarWidth);
        }
        boolean hasEndPoint = false;
        int pointType;
        // A smart-track point (type 2) whose end lies after its start is drawn as an end marker
        // (3000) when added by the user; when loaded, a start marker plus a separate end marker at
        // end_timeus are added. Unknown types are treated as keyframes.
        switch (addedPoint.type) {
            case 1://关键帧
                pointType = 1;
                break;
            case 2://smart跟随
                pointType = 2;
                if (addedPoint.end_timeus > 0 && addedPoint.end_timeus > addedPoint.timeus) {
                    if (bUserSeek) {
                        pointType = 3000;
                    } else {
                        hasEndPoint = true;
                    }
                }
                break;
            case 3://变速帧
                pointType = 3;
                break;
            default:
                pointType = 1;
                break;
        }
        //判断该点是否存在,点存在，无法继续添加
        if (isExistSameTypePoint(addedPoint)){
            return true;
        }

        // Markers created here are never draggable, so they only answer clicks.
        DragView dragView = addPointView(margin, pointType, false);

        dragView.setTag(addedPoint);
        // Only user-added points are selected at once; loaded ones become selected when the
        // playhead reaches them.
        if (bUserSeek) {
            showPointSelected(dragView);
        }
        refreshShadowView(pointType,margin,addedPoint);

        // smart跟随区间的终点
        if (hasEndPoint) {
            // The end marker shares the same TimePoint tag, so deleteSmartTrackKeyPoint finds both
            // by time.
            margin = (int) ((float) addedPoint.end_timeus / mTotalTimeUs * mSeekBarWidth);
            DragView subView = addPointView(margin, 3000, false);
            subView.setTag(addedPoint);

            refreshShadowView(3000,margin,addedPoint);
        }
        return true;
    }

    /**
     * Smart-track points are never treated as duplicates. For other types, a marker with the same
     * time and type but a different speed is removed with its shadow entry and false is returned
     * so the caller adds the new one; the same speed counts as a duplicate and the caller adds
     * nothing.
     */
    private boolean isExistSameTypePoint(TimePoint addedPoint) {
        if (addedPoint.type == 2) {
            return false;
        }
        for (DragView pointView : mPointsView) {
            TimePoint existTimePoint = (TimePoint) pointView.getTag();
            if (existTimePoint != null && existTimePoint.timeus == addedPoint.timeus && existTimePoint.type == addedPoint.type) {
                if (addedPoint.speed != existTimePoint.speed) {
                    mPointContainer.removeView(pointView);
                    mPointsView.remove(pointView);
                    mShadowLayout.removeUIPoint(existTimePoint.timeus);
                    break;
                } else {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Shadow positions are the marker margin plus halfPointWidth/2. Smart-track starts get zero
     * width; speed points and smart-track ends run to the timeline end plus one border line. The
     * speed label truncates to an int, so 2.0 shows "2x" and 0.5 shows "0x"; keyframes get no
     * shadow entry.
     */
    private void refreshShadowView(int pointType,int marigin,TimePoint addedPoint) {
        switch (pointType) {
            case 2:

                TimePointUIBean uiBean = new TimePointUIBean();
                uiBean.mStartPosition = marigin + (halfPointWidth/2);
                uiBean.mEndPosition = uiBean.mStartPosition;
                uiBean.mUIHeight = thumbnailHeight;
                uiBean.mKeyPointPosition = addedPoint.timeus;
                mShadowLayout.addSmartTrackUIPoint(uiBean);
                break;
            case 3:
                uiBean = new TimePointUIBean();
                uiBean.mUIText = (int)addedPoint.speed+"x";
                uiBean.mStartPosition = marigin + (halfPointWidth/2);
                uiBean.mEndPosition = mSeekBarWidth + (brodasidLineWidth);
                uiBean.mUIHeight = thumbnailHeight;
                uiBean.mKeyPointPosition = addedPoint.timeus;
                mShadowLayout.addSpeedUIPoint(uiBean);
                break;
            case 3000:
                uiBean = new TimePointUIBean();
                uiBean.mStartPosition = marigin + (halfPointWidth/2);
                uiBean.mEndPosition = mSeekBarWidth + (brodasidLineWidth);
                uiBean.mUIHeight = thumbnailHeight;
                uiBean.mKeyPointPosition = addedPoint.timeus;
                mShadowLayout.addSmartTractEndPoint(uiBean);
                break;
        }
    }

    /**
     * True while a marker is selected, that is while the playhead is on a point.
     */
    public boolean isAddedKeyPoint() {
        return mCurrentPointView != null;
    }

    /**
     * Returns early for the marker already selected, so continuous scrolling over one point fires
     * OnPointSelected once. Keyframes switch to the selected icon; other types keep the speed
     * icon.
     */
    private void showPointSelected(DragView view) {
        if (mCurrentPointView == view) {
            return;
        }
        TimePoint timepoint = (TimePoint) view.getTag();

        mCurrentPointView = view;
        if (timepoint.type == 1) {
            mCurrentPointView.setImageResource(R.mipmap.icon_keypoint_sel);
        }  else {
            mCurrentPointView.setImageResource(R.drawable.ic_speed_point_nor);
        }
        if (mOnPointSelectedListener != null) {
            mOnPointSelectedListener.OnPointSelected(timepoint);
        }
    }

    /**
     * Restores the selected marker's icon and clears the selection, then calls OnNoPointSelected
     * on every call, even when nothing was selected.
     */
    private void showNoPointSelected() {

        if (mCurrentPointView != null) {
            TimePoint pointtime = (TimePoint) mCurrentPointView.getTag();
            if (pointtime.type == 1) {
                mCurrentPointView.setImageResource(R.mipmap.icon_keypoint);
            } else {
                mCurrentPointView.setImageResource(R.drawable.ic_speed_point_nor);
            }
            mCurrentPointView = null;
        }

        if (mOnPointSelectedListener != null) {
            mOnPointSelectedListener.OnNoPointSelected();
        }
    }

    public void setOnEditVideoBarChangeListener(OnEditVideoBarChangeListener listener) {
        mOnEditVideoBarChangeListener = listener;
    }


    public void setOnPointSelectedListener(OnPointSelectedListener listener) {
        mOnPointSelectedListener = listener;
    }

    /**
     * Working range length in milliseconds: 60..240 px with width 60 gives 3000 ms.
     */
    private void setTrimedChange(){
        if (mOnTrimedChangeListener != null) {
            int trimedTime = (mTempEndPosition - mTempStartPosition) * 1000 / thumbnailWidth;
            int endProgress = mTempEndPosition * 1000 / thumbnailWidth;

            LogU.i(TAG, "mCurrentTime --22--TrimedTime mTempStartPosition:" + mTempStartPosition + " ,mTempEndPosition:" + mTempEndPosition + " ,TrimedTime:" + trimedTime + " ,TrimedTimeValue:" + TimeUtil.millisecondToMinuteOrHours(trimedTime));
            mOnTrimedChangeListener.OnTrimedChange(trimedTime);
        }
    }
    /**
     * Registering reports the current length at once.
     */
    public void setOnTrimedChangeListener(OnTrimedChangeListener listener) {
        mOnTrimedChangeListener = listener;
        setTrimedChange();
    }

    /**
     * Removes the currently selected marker whatever its time; timePoint only chooses the shadow
     * entry to remove. Returns false when nothing is selected.
     */
    public Boolean deleteKeyPoint(long timePoint) {

        if (mCurrentPointView != null) {
            mPointContainer.removeView(mCurrentPointView);
            mPointsView.remove(mCurrentPointView);
            mShadowLayout.removeUIPoint(timePoint);
            mCurrentPointView = null;
            return true;
        } else {
            return false;
        }

    }

    /**
     * Removes the first marker whose point time matches, with its shadow entry. A smart-track
     * point with an end has a second marker sharing the tag, so the method calls itself once more
     * to remove that one; the loop is left right after the removal.
     */
    public Boolean deleteSmartTrackKeyPoint(long timePoint) {

        for (View subView : mPointsView) {
            TimePoint point = (TimePoint) subView.getTag();
            if (point != null && point.timeus == timePoint) {
                mPointContainer.removeView(subView);
                mPointsView.remove(subView);
                mShadowLayout.removeUIPoint(timePoint);
                if (point.type == 2 && point.end_timeus > 0) {
                    deleteSmartTrackKeyPoint(timePoint);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Leaving edit mode redraws the committed range with handles hidden; entering from EDIT_NO
     * shows handles at the committed range; switching between EDIT_START and EDIT_END keeps the
     * layout. The mode is stored before scrolling to the edited edge, so the scroll listener
     * treats that scroll as edge editing with the scroll position equal to the edge being moved.
     */
    public void changeEditMode(int mode) {
        LogU.i("===test=== changeEditMode:" + mode + " ,mStartPosition:" + mStartPosition + " ,mEndPosition:" + mEndPosition + " ,mTempStartPosition:" + mTempStartPosition + " ,mTempEndPosition:" + mTempEndPosition);

        if (mode == EDIT_NO) {
            isTriming = false;
            changeSelectedRangeView(mStartPosition, mEndPosition, false);
        } else {
            isTriming = true;
            if (mEditMode == EDIT_NO) {
                changeSelectedRangeView(mStartPosition, mEndPosition, true);
            }
        }

        mEditMode = mode;

        if (mode == EDIT_START) {
            mScrollView.scrollTo(mTempStartPosition, 0);
        } else if (mode == EDIT_END) {
            mScrollView.scrollTo(mTempEndPosition, 0);
        }
    }

    /**
     * Commits the working range; with isUpdateUI it also leaves edit mode.
     */
    public void ensureSelectedRange(boolean isUpdateUI) {
        mStartPosition = mTempStartPosition;
        mEndPosition = mTempEndPosition;
        if (isUpdateUI) {
            changeEditMode(EDIT_NO);
        }
    }

    /**
     * Discards the working edits, leaves edit mode and moves playback to the committed start,
     * reported as user progress.
     */
    public void cancelSelectedRange() {
        mTempStartPosition = mStartPosition;
        mTempEndPosition = mEndPosition;

        changeEditMode(EDIT_NO);

        if (mOnEditVideoBarChangeListener != null) {
            mOnEditVideoBarChangeListener.onProgressChanged(mStartPosition * 1000 / thumbnailWidth, true, false);
        }
    }

    //返回裁剪区间
    public long[] getSelectedRange() {
        // Committed range in microseconds, truncated: 150 px with width 60 gives 2,500,000 us.
        long[] range = new long[2];
        range[0] = mStartPosition * 1000000L / thumbnailWidth;
        range[1] = mEndPosition * 1000000L / thumbnailWidth;
        return range;
    }

    /**
     * True only when the committed range covers the whole timeline.
     */
    public boolean isNotSelected() {
        if (mStartPosition == 0 && mEndPosition == mSeekBarWidth) {
            return true;
        }
        return false;
    }

    /**
     * Converts microseconds to pixels with truncation, commits the range, leaves edit mode,
     * reports the length and scrolls the playhead to the new start.
     */
    public void initTrimSelectedRange(long from, long to) {

        mTempStartPosition = (int) (thumbnailWidth * (from / (double) 1000000));
        mTempEndPosition = (int) (thumbnailWidth * (to / (double) 1000000));
        ensureSelectedRange(true);
        setTrimedChange();
        if (mScrollView != null) {
            mScrollView.scrollTo(mTempStartPosition, 0);
        }
    }

    /**
     * Unlike initTrimSelectedRange, sets both ranges directly and keeps the current edit mode
     * instead of leaving it, and it does not move the playhead.
     */
    public void recoverTrimSelectedRange(long from, long to) {
        LogU.d("recoverTrimSelectedRange " + from + "," + to);
        // Double division keeps fractional seconds: 2,500,000 us with width 60 gives 150 px.
        // Rounding undoes getSelectedRange's truncation, so its range comes back to the same pixels.
        mTempStartPosition = (int) Math.round(thumbnailWidth * (from / (double) 1000000));
        mTempEndPosition = (int) Math.round(thumbnailWidth * (to / (double) 1000000));
        //更新界面
        mStartPosition = mTempStartPosition;
        mEndPosition = mTempEndPosition;
        // Re-applying the current mode redraws the range; in EDIT_START or EDIT_END it also
        // scrolls to the edited edge.
        changeEditMode(mEditMode);
        setTrimedChange();
    }

    //显示裁剪区间
    private void changeSelectedRangeView(int start, int end, boolean isTriming) {

        imgGryLeft.layout(brodasidLineWidth, 0, start + brodasidLineWidth, thumbnailHeight);

        imgStartPosition.layout(start, 0, start + brodasidLineWidth, thumbnailHeight);

        LogU.i("changeSelectedRangeView ===test=== end:" + end + " ,start:" + start);
        imgEndPosition.layout(end + brodasidLineWidth, 0, end + brodasidLineWidth * 2, thumbnailHeight);
        imgGryRight.layout(end + brodasidLineWidth, 0, mSeekBarWidth + brodasidLineWidth, thumbnailHeight);

        if (isTriming) {
            mRelativeTrimed.layout(start + brodasidLineWidth, 0, end + brodasidLineWidth, thumbnailHeight);
            mRelativeTrimed.setVisibility(VISIBLE);
            imgStartPosition.setVisibility(VISIBLE);
            imgEndPosition.setVisibility(VISIBLE);
            imgGryLeft.setVisibility(VISIBLE);
            imgGryRight.setVisibility(VISIBLE);
        } else{
            mRelativeTrimed.setVisibility(INVISIBLE);
            imgStartPosition.setVisibility(INVISIBLE);
            imgEndPosition.setVisibility(INVISIBLE);
        }
    }

    /**
     * Reports the final user position: the speed is read from the shadow view at scroll +
     * halfPointWidth/2, progress goes out with fromUser true, and isEnd holds when whole seconds
     * equal the thumbnail count, e.g. 600 px at width 60 with 10 thumbnails. onSpeedChanged
     * receives milliseconds here.
     */
    private void onStopScroll() {

        float currentSpeed = 1.0f;
        if (mShadowLayout != null) {
             currentSpeed = mShadowLayout.getCurrentSpeedPoint(mScrollView.getScrollX() + (halfPointWidth/2));
        }

        if (mOnEditVideoBarChangeListener != null) {
            int position = mScrollView.getScrollX() * 1000 / thumbnailWidth;
            boolean isEnd = position / 1000 == mThumbnailExtractor.getmThumbnailCount();

            mOnEditVideoBarChangeListener.onProgressChanged(position, true, isEnd);
            mOnEditVideoBarChangeListener.onSpeedChanged(position,currentSpeed);
        }

        // Clearing fromUser lets setProgress follow playback again; isUserDrag is cleared 700 ms
        // later.
        fromUser = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isUserDrag = false;
            }
        }, 700);
    }

    /**
     * Playhead in milliseconds; a negative scroll offset reads as 0.
     */
    public int getCurrentProgress() {
        int currentPos = mScrollView.getScrollX() * 1000 / thumbnailWidth;
        if (currentPos < 0) {
            return 0;
        }
        return currentPos;
    }

    /**
     * Committed end in timeline pixels, not time.
     */
    public int getEndPsiotion() {
        return mEndPosition;
    }

    /**
     * Playhead in timeline pixels.
     */
    public int getCureentPosition() {
        return mScrollView.getScrollX();
    }


    /**
     * Removes all markers and shadow entries, leaves edit mode and restores a full committed
     * range; the working range is left as it was, and the grey masks stay GONE until a range view
     * shows them again.
     */
    public void reset() {
        mPointContainer.removeAllViews();
        mShadowLayout.clearAllPoints();
        mEditMode = EDIT_NO;
        mStartPosition = 0;
        mEndPosition = mSeekBarWidth;
        changeSelectedRangeView(mStartPosition, mEndPosition, false);
        imgGryLeft.setVisibility(View.GONE);
        imgGryRight.setVisibility(View.GONE);
        mPointsView.clear();
        mScrollView.scrollTo(0, 0);
    }

    /**
     * Stores the list, even when null, for setPointViewMargin, and adds each point as a loaded
     * one; a time-zero point is reported as selected through onFirstFrame without selecting its
     * marker.
     */
    public void loadPoints(List<TimePoint> Points,Context context) {
        mCurVideoPoints = Points;
        if (Points == null) {
            return;
        }
        for (TimePoint pointTime : Points) {
            LogU.i(" point " + pointTime);
            addKeyPoint(context,pointTime, false);
            if (pointTime.timeus == 0) {
                onFirstFrame(pointTime);
            }
        }

        //添加关键帧后对seekbar做一次微量滚动，使其重新绘制
        slowMotionSeekBar();

    }

    /**
     * Only notifies the listener; no marker icon or selection changes.
     */
    public void onFirstFrame(TimePoint pointTime) {
        if (mOnPointSelectedListener != null) {
            mOnPointSelectedListener.OnPointSelected(pointTime);
        }
    }

    /**
     * 微量变化seekbar,走一次绘制流程,使添加的关键帧显示出来
     */
    public void slowMotionSeekBar() {
        // The 1 px scroll goes through the scroll listener, so besides redrawing it re-runs
        // clamping, marker hit testing and progress reporting.
        mScrollView.scrollTo(mScrollView.getScrollX() + 1, mScrollView.getScrollY());
    }
}
