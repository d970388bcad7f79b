/*
 * Builds a scrollable video timeline: a row of thumbnails, a shaded trim window, draggable
 * key-point markers and a time pointer, all placed on one scale of thumbnailWidth pixels per
 * second. setMiniDuration and setTrimCount size the trim window and black padding, setSeekBarBg
 * lays out one thumbnail slot per extracted frame and wires the extractor, startLoadSeekBarBg
 * starts loading, and loadPoints places the markers. Scrolling, marker drags and pointer moves are
 * reported to the IonSeekBarStatusChangeListener, either as microseconds or as a fraction of the
 * full bar width.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.renderer.QooCamStitcher;
import com.sydalix.meidacore.transform.timepoint.TimePoint;
import com.sydalix.meidacore.transform.timepoint.TimePointUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.thumbnail.ThumbnailExtractor;
import com.sydalix.qoocam.ui.view.viewutil.TimePointUIBean;

import java.util.ArrayList;
import java.util.List;

public class VideoSeekBar extends RelativeLayout {
    /**
     * Default number of thumbnail-wide slots in the trim window; setMiniDuration can replace
     * mMaxTrimCount with a screen-derived count.
     */
    private static final int MAX_TRIM_COUNT = 10;
    private RelativeLayout mPointContainer = null;
    private CustomHorizontalScrollView mScrollView = null;
    private ShadowView mShadowLayout = null;
    private List<DragView> mPointsView = new ArrayList<>();
    private LinearLayout mThumbnailLayout = null;
    private TimePointer mTimePointer = null;
    private View mLeftFiller = null;
    private View mRightFiller = null;

    private int mSeekBarWidth = 0;

    private ThumbnailExtractor mThumbnailExtractor = null;

    /**
     * Dimension used as half a marker's width: marker views are twice this wide, and it re-centres
     * positions in drag and speed-label math.
     */
    private int halfPointWidth;
    private int mPointPadding;
    /**
     * Timeline length in microseconds, taken as one second per thumbnail; it is kept at least 1
     * because addKeyPoint and setPointViewMargin divide by it.
     */
    private long mTotalTimeUs = 0;
    /**
     * Real media duration from the extractor, used to turn a dragged marker's progress fraction
     * back into a time.
     */
    private long mActualTotalTimeUs = 0;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private int brodasidLineWidth;
    /**
     * True until the first thumbnail arrives; that first frame then fills every slot as a
     * placeholder.
     */
    private boolean mInitSeekBarBg = true;
    /**
     * Whether the trim window follows scrolling; when false, touches on the scroll view are
     * consumed so it cannot be dragged.
     */
    private boolean mScrollAble = true;
    /**
     * Trim window width in pixels, which is the window's duration times thumbnailWidth.
     */
    private int mTrimMiniDurationWidth = 0;
    /**
     * Points passed to loadPoints, kept so that setPointViewMargin can find a dragged marker's
     * neighbours.
     */
    private List<TimePoint> mCurVideoPoints = null;
    /**
     * Lets the drag hint show for the first draggable marker only; reset re-arms it.
     */
    private boolean mAddDragPointTip = true;
    /**
     * Last progress fraction computed while dragging a marker; seekToPosition converts it into the
     * marker's new time.
     */
    private float mProgress = 0F;
    private int mReplenishBlackCount = 0;
    private IonSeekBarStatusChangeListener mIonSeekBarStatusChangeListener = null;
    /**
     * Scroll offset saved when trim is switched off, so marker hints and drag bounds can still
     * refer to where the trim window was.
     */
    private int mScrollStartAfterTrim = 0;
    private int mMaxTrimCount = MAX_TRIM_COUNT;
    /**
     * Width of the black strip after the thumbnails, which pads a short video out to the full trim
     * window.
     */
    private int mBlackViewWidth = 0;
    private ImageView mImgBlackView = null;
    /**
     * Highest thumbnail index scrolled past so far; the extractor is told only when this grows.
     */
    private int mStartThumbnailCount = 0;
    private boolean mNeedTimePointer=true;


    public VideoSeekBar(Context context) {
        super(context);
        initView(context);
        setListeners();
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        setListeners();
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setListeners();
    }

    private void initView(Context context) {
        View v = inflate(context, R.layout.layout_video_seek_bar, this);
        mPointContainer = (RelativeLayout) findViewById(R.id.pointContainer);
        mScrollView = (CustomHorizontalScrollView) findViewById(R.id.scrollview);
        mShadowLayout = (ShadowView) v.findViewById(R.id.shadow_prograss);
        mTimePointer = (TimePointer) v.findViewById(R.id.time_pointer);
        mLeftFiller = v.findViewById(R.id.left_filler);
        mRightFiller = v.findViewById(R.id.right_filler);

        halfPointWidth = getResources().getDimensionPixelSize(R.dimen.half_point_and_padding);
        mPointPadding = getResources().getDimensionPixelSize(R.dimen.point_padding);
        thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.progressbar_bg_width2);
        thumbnailHeight = getResources().getDimensionPixelSize(R.dimen.progressbar_bg_height);
        brodasidLineWidth = getResources().getDimensionPixelSize(R.dimen.brodasid_line_width);
        mThumbnailLayout = (LinearLayout) findViewById(R.id.seekbar_bg);
        needTimePointer(mNeedTimePointer);

    }

    int timePointerOffset;

    /**
     * The filler views get equal widths so that a trim window of mMaxTrimCount thumbnails sits
     * centred on screen.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            int sw = Util.getWindowWidth(getContext());
            // Example: a 1080 px screen with 100 px thumbnails and a count of 10 gives (1080 -
            // 1000) / 2 = 40 px on each side.
            int margin = (sw - thumbnailWidth * mMaxTrimCount) / 2;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mLeftFiller.getLayoutParams());
            params.width = margin;
            mLeftFiller.setLayoutParams(params);

            params = new LinearLayout.LayoutParams(mRightFiller.getLayoutParams());
            params.width = margin;
            mRightFiller.setLayoutParams(params);
        }
    }

    private void setListeners() {
        // While trim is enabled, the trim window starts at scrollX and is mTrimMiniDurationWidth
        // wide; the shadow, the listener and the pointer limits are all updated from these two
        // edges.
        mScrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            LogU.i("setListeners scrollX " + scrollX + " mTrimMiniDurationWidth " + mTrimMiniDurationWidth);
            if (mScrollAble) {
                int right = scrollX + mTrimMiniDurationWidth;
                mShadowLayout.refreshTrimPosition(scrollX, right);
                if (mIonSeekBarStatusChangeListener != null) {
                    // Pixels become microseconds at one second per thumbnailWidth: with 60 px
                    // thumbnails, scrollX 120 gives 2,000,000 us.
                    mIonSeekBarStatusChangeListener.onTrimChange(scrollX * 1000000L / thumbnailWidth, right * 1000000L / thumbnailWidth);
                }
                mTimePointer.setLimitValues(scrollX, right);

                // Number of whole thumbnails scrolled past; the extractor only ever hears a larger
                // count, never a smaller one.
                int sc = scrollX / thumbnailWidth;
                if (sc > mStartThumbnailCount) {
                    mStartThumbnailCount = sc;
                    if (mThumbnailExtractor != null) {
                        mThumbnailExtractor.setNeedLoadCount(sc);
                    }
                }
            }
        });

        // Returning true consumes the touch, so the view cannot be scrolled while trim is
        // disabled.
        mScrollView.setOnTouchListener((v, event) -> !mScrollAble);

        mTimePointer.setOnMoveListener((view, xOffset, yOffset) -> {
            if (mIonSeekBarStatusChangeListener != null) {
                // The pointer offset is divided by the whole bar width, border lines included,
                // giving a 0..1 progress value.
                mIonSeekBarStatusChangeListener.onProgressChange((float) xOffset / (mSeekBarWidth + brodasidLineWidth * 2), 0);
            }
        });

        mShadowLayout.setOnFocusChangeListener(new ShadowView.IOnFocusChangeListener() {

            @Override
            public void trimChange(int trimStart, int trimEnd) {
                // The shadow view's trim edges redefine the window width, and the black padding
                // shrinks or grows to keep the total at mMaxTrimCount slots.
                mTrimMiniDurationWidth = trimEnd - trimStart;
                setBlackViewWidth(mTrimMiniDurationWidth);
                mTimePointer.setLimitValues(trimStart, trimEnd);
                // -1 as the left value tells the listener that only the right edge changed.
                mIonSeekBarStatusChangeListener.onTrimChange(-1, trimEnd * 1000000L / thumbnailWidth);
            }

            @Override
            public void onFocusChange(TimePointUIBean currentTimePoint, int pointsListType) {
                // unuse
            }
        });
    }

    public void setScrollingEnabled(boolean scrollAble) {
        if (mScrollView != null) {
            LogU.d("mScrollView.setScrollingEnabled " + scrollAble);
            mScrollView.setScrollingEnabled(scrollAble);
        }
    }

    public void release(ThumbnailExtractor.onDestroyListener listener) {
        if (mThumbnailExtractor != null) {
            mThumbnailExtractor.setOnDestroyListener(listener);
        }

    }

    public void updateSeekBarBg(List<TimePoint> videoPointsList, long lTime) {
        if (mThumbnailExtractor != null) {
            mThumbnailExtractor.setPoints(videoPointsList);
            mThumbnailExtractor.update(lTime);
        }
    }

    public void setScrollAble(boolean scrollable) {
        LogU.i("setScrollAble " + scrollable);
    }

    /**
     * Enabling redraws the trim window at the current scroll. Disabling records the scroll offset
     * first and then hides the window.
     */
    public void setTrimEnable(boolean enable) {
        LogU.i("setTrimEnable " + enable);
        mScrollAble = enable;
        if (enable) {
            int trimEnd = mTrimMiniDurationWidth + mScrollView.getScrollX();
            mShadowLayout.refreshTrimPosition(mScrollView.getScrollX(), trimEnd);
        } else {
            mScrollStartAfterTrim = mScrollView.getScrollX();
            mShadowLayout.dismissTrim();
        }
    }

    public void setTrimSwitch(boolean bSwitch) {
        if (mShadowLayout != null) {
            mShadowLayout.setTrimSwitch(bSwitch);
        }
    }

    public void setMiniDuration(int iTrimCount) {
        if (iTrimCount <= 0) {
            return;
        }
        // Fewer than 9 slots switches to the smaller thumbnail dimension and fits as many slots as
        // the screen width allows. setSeekBarBg and onLayout both use these values.
        if (iTrimCount < MAX_TRIM_COUNT - 1) {
            //小于9秒时候特殊处理
            thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.progressbar_bg_height);
            mMaxTrimCount = Util.getWindowWidth(getContext()) / thumbnailWidth;
        }
        // Example: 5 slots of 60 px gives a 300 px window starting at the left edge.
        mTrimMiniDurationWidth = thumbnailWidth * iTrimCount;
        mShadowLayout.refreshTrimPosition(0, mTrimMiniDurationWidth);
    }

    public void setProgress(long lTime, List<TimePoint> videoPointsList, long lDuration) {
        // Microseconds to pixels: 2,500,000 us with 60 px thumbnails gives 150 px.
        timePointerOffset = (int) (lTime * thumbnailWidth / 1000 / 1000);
        // The pointer is not moved past the end point reported by the shadow view.
        if (mShadowLayout.getPointUIEnd() >= timePointerOffset) {
            mTimePointer.setStartX(timePointerOffset);
        }
    }

    public void setTrimCount(int iCount) {
        if (iCount > 0) {
            // Example: a count of 10 with 6 thumbnails leaves 4 empty slots, so 4 × 60 = 240 px of
            // black. setSeekBarBg only adds the strip if this ran first.
            mReplenishBlackCount = mMaxTrimCount - iCount;
            mBlackViewWidth = mReplenishBlackCount * thumbnailWidth;
        }
    }

    public void setSeekBarBg(Context context, String url) {
        final List<ImageView> mIvs = new ArrayList<>();
        mThumbnailExtractor = new ThumbnailExtractor(context);
        // The returned count is used as both the number of slots and the number of seconds.
        final int count = mThumbnailExtractor.setDataSource(url);
        mTotalTimeUs = count * 1000000L;
        if (mTotalTimeUs == 0) {
            mTotalTimeUs = 1;
        }
        mActualTotalTimeUs = mThumbnailExtractor.getDurationUs();
        mSeekBarWidth = count * thumbnailWidth;
        ViewGroup.LayoutParams lp = mPointContainer.getLayoutParams();
        // The point container's LayoutParams object itself is widened and then given to the shadow
        // view, so both views share one params instance.
        lp.width = mSeekBarWidth + brodasidLineWidth * 2;
        mShadowLayout.setLayoutParams(lp);
        mShadowLayout.setShadowViewWidth(lp.width);

        mThumbnailLayout.removeAllViews();
        for (int k = 0; k < count; k++) {
            ImageView iv = new ImageView(getContext());
            mThumbnailLayout.addView(iv, thumbnailWidth, thumbnailHeight);
            mIvs.add(iv);
        }
        // The black strip is added after the thumbnails, and one ImageView is reused for it across
        // calls.
        if (mBlackViewWidth > 0) {
            if (mImgBlackView == null) {
                mImgBlackView = new ImageView(getContext());
            }
            mImgBlackView.setBackgroundColor(Util.getColorById(R.color.black));
            mThumbnailLayout.addView(mImgBlackView, mBlackViewWidth, thumbnailHeight);
        }
        mThumbnailLayout.requestLayout();
        mThumbnailLayout.invalidate();
        mThumbnailExtractor.setThumbnailSize(thumbnailWidth, thumbnailHeight);
        // The callback may come off the UI thread: bad frames are dropped at once, and view
        // updates are posted.
        mThumbnailExtractor.setThumbnailExtractorListener((index, thumbnail) -> {
            LogU.i("onThumbnailReady index " + index + " thumbnail " + thumbnail);
            if (thumbnail == null || index >= mIvs.size()) {
                LogU.e("thumbnail is null!");
                return;
            }
            VideoSeekBar.this.post(() -> {
                // The first index-0 frame fills every slot so the strip is never blank. Every
                // later frame, including index 0 again, fills only its own slot.
                if (index == 0 && mInitSeekBarBg) {
                    for (ImageView iv : mIvs) {
                        iv.setBackground(new BitmapDrawable(thumbnail));
                    }
                    mInitSeekBarBg = false;
                } else {
                    mIvs.get(index).setBackground(new BitmapDrawable(thumbnail));
                }
            });

        });
    }

    /**
     * Relies on the extractor created by setSeekBarBg, which must run before this.
     */
    public void startLoadSeekBarBg(QooCamStitcher stitcher) {
        mThumbnailExtractor.setAllLoad(true);
        mThumbnailExtractor.setStab(stitcher);
        mThumbnailExtractor.start();
    }

    private void setBlackViewWidth(int nw) {
        // Example: 10 slots × 60 px minus a 360 px window leaves a 240 px black strip.
        mBlackViewWidth = mMaxTrimCount * thumbnailWidth - nw;
        if (mImgBlackView != null) {
            ViewGroup.LayoutParams lp = mImgBlackView.getLayoutParams();
            lp.width = mBlackViewWidth;
            mImgBlackView.setLayoutParams(lp);
        }
    }

    /**
     * Removes every marker and shadow point. Scrolling is re-enabled even when the scroll position
     * is kept.
     */
    public void reset(boolean backtoStart) {
        mAddDragPointTip = true;
        mPointContainer.removeAllViews();
        mShadowLayout.clearAllPoints();
        if (backtoStart) {
            mScrollView.scrollTo(0, mScrollView.getScrollY());
            mStartThumbnailCount = 0;
        }
        setScrollingEnabled(true);
    }

    public void setTimePointerX(int x) {
        if (mTimePointer != null) {
            mTimePointer.setStartX(x);
        }
    }

    // 加载所有的关键帧
    public void loadPoints(List<TimePoint> videoPointsList, Context context) {
        // Stored before markers are placed, because dragging a marker looks up its neighbours in
        // this list.
        mCurVideoPoints = videoPointsList;
        if (videoPointsList != null) {
            for (TimePoint p : videoPointsList) {
                LogU.i(" point " + p);
                addKeyPoint(context, p, false);
            }
            slowMotionSeekBar();
        }
    }

    public void slowMotionSeekBar() {
        // Moves the scroll by one pixel so scroll-change handling runs again after markers are
        // added.
        mScrollView.scrollTo(mScrollView.getScrollX() + 1, mScrollView.getScrollY());
    }

    /**
     * 增加关键帧
     *
     * @param point    关键帧
     * @param bInScrol 是否滑动模式增加
     */
    public boolean addKeyPoint(Context context, TimePoint point, boolean bInScrol) {
        LogU.i("addKeyPoint  point " + point);
        LogU.i("addKeyPoint  mSeekBarWidth " + mSeekBarWidth + " mTotalTimeUs " + mTotalTimeUs);
        int left;
        if (bInScrol) {
            left = mScrollView.getScrollX();
        } else {
            // Example: 3,000,000 us of a 10,000,000 us timeline on a 600 px bar gives left = 180.
            left = (int) ((double) point.timeus / mTotalTimeUs * mSeekBarWidth);
        }
        int pointType = 1;
        boolean bAddEndPoint = false;
        switch (point.type) {
            // Speed points also add a label that runs from the marker to the end of the bar and
            // shows the speed as a whole number, such as "2x".
            case 3:
                pointType = 3;
                TimePointUIBean bean = new TimePointUIBean();
                bean.mUIText = (int) point.speed + "x";
                bean.mStartPosition = left + halfPointWidth / 2;
                bean.mEndPosition = mSeekBarWidth + brodasidLineWidth;
                bean.mUIHeight = thumbnailHeight;
                bean.mKeyPointPosition = point.timeus;
                mShadowLayout.addSpeedUIPoint(bean);
                break;

            case 2:
                pointType = 2;
                // A type-2 point with a later end time gets a second marker at its end when
                // loaded. When added while scrolling, the single marker is given type 3000
                // instead.
                if (point.end_timeus > 0 && point.end_timeus > point.timeus) {
                    if (!bInScrol) {
                        bAddEndPoint = true;
                    } else {
                        pointType = 3000;
                    }
                }
                break;

        }
        addPointView(left, pointType, point.drag).setTag(point);
        if (bAddEndPoint) {
            int endLeft = (int) ((float) point.end_timeus / mTotalTimeUs * mSeekBarWidth);
            addPointView(endLeft, 3000, point.drag).setTag(point);
        }
        // Always true. Point types other than 2 and 3 fall through as a plain key point of type 1.
        return true;
    }

    /**
     * Creates a marker that can move between 0 and the bar width, and registers it in the
     * container and in mPointsView.
     */
    private DragView addPointView(final int left, int pointType, boolean dragAble) {
        DragView dv = new DragView(getContext(), 0, mSeekBarWidth, pointType);
        dv.setClickable(true);
        dv.setAllowDrag(dragAble);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(halfPointWidth * 2, thumbnailHeight);
        // The padding is subtracted so the marker's visible centre lands on left.
        lp.leftMargin = left - mPointPadding;
        lp.gravity = Gravity.CENTER_VERTICAL;
        mPointContainer.addView(dv, lp);
        if (dragAble) {
            // Shows the hint only once: the position is taken relative to the saved trim scroll
            // and shifted by half a marker.
            if (mAddDragPointTip) {
                if (mIonSeekBarStatusChangeListener != null) {
                    mIonSeekBarStatusChangeListener.showDragPointTip(left - mScrollStartAfterTrim + halfPointWidth, dv.getBottom());
                }
                mAddDragPointTip = false;
            }
            dv.setDragViewCallBack(new DragView.DragViewCallBack() {
                @Override
                public void seekToPosition(View view, long position) {
                    TimePoint curPoint = (TimePoint) view.getTag();
                    // The position argument is ignored; the new time is the last drag fraction
                    // times the real duration, e.g. 0.25 × 8,000,000 us = 2,000,000 us.
                    curPoint.timeus = (long) (mProgress * mActualTotalTimeUs);
                }

                @Override
                public void scroolTo(View v, long left) {
                    if (mIonSeekBarStatusChangeListener != null) {
                        // The marker centre (left + halfPointWidth) over the full bar width gives
                        // the playback fraction.
                        mProgress = (float) (left + halfPointWidth) / (mSeekBarWidth + brodasidLineWidth * 2);
                        mIonSeekBarStatusChangeListener.onProgressChange(mProgress, 0);
                    }
                }

                @Override
                public void onActionDown(DragView v) {
                    // On touch-down, the drag is limited to the space between the neighbouring
                    // points before any move happens.
                    setPointViewMargin(v);
                }

                @Override
                public void onClickView(View v) {
                    // Do nothing
                }


            });
        } else {
            dv.setOnClickListener(v -> {

            });
        }
        mPointsView.add(dv);
        // Type 1 gets the key-point icon; types 2, 3 and 3000 all get the speed icon.
        if (pointType == 1) {
            dv.setImageResource(R.mipmap.icon_keypoint);
        } else {
            dv.setImageResource(R.drawable.speed_point);
        }
        return dv;
    }

    /**
     * Turns the neighbours' times into pixel bounds for the drag. If there is no next point (-1),
     * the right bound is the trim window's end at the saved scroll offset. It then seeks to the
     * point, pauses playback and hides the pointer.
     */
    private void setPointViewMargin(DragView dragView) {
        TimePoint tPoint = (TimePoint) dragView.getTag();
        long[] times = TimePointUtil.getAdjacentPointTimeUs(tPoint.timeus, mCurVideoPoints);
        int left = (int) ((float) times[0] / mTotalTimeUs * mSeekBarWidth);
        int right = times[1] != -1 ? (int) ((float) times[1] / mTotalTimeUs * mSeekBarWidth)
                : mTrimMiniDurationWidth + mScrollStartAfterTrim;
        dragView.setLeftMargin(left);
        dragView.setRightMargin(right);
        if (mIonSeekBarStatusChangeListener != null) {
            mIonSeekBarStatusChangeListener.onProgressChange(0, tPoint.timeus);
            mIonSeekBarStatusChangeListener.playMedia(false);
        }
        showTimePointer(false);

    }

    public void showTimePointer(boolean show) {
        // Has no effect after needTimePointer(false), so the pointer stays hidden.
        if(mNeedTimePointer){
            if (show) {
                mTimePointer.setVisibility(View.VISIBLE);
            } else {
                mTimePointer.setVisibility(View.INVISIBLE);
            }
        }
    }


    public void needTimePointer(boolean need){
        mNeedTimePointer=need;
        if(mTimePointer!=null){
            mTimePointer.setVisibility(need?View.VISIBLE:View.INVISIBLE);
        }

    }

    /**
     * Receives timeline events: progress as a 0..1 fraction or a time, trim edges in microseconds,
     * and where to show the drag hint.
     */
    public interface IonSeekBarStatusChangeListener {
        /**
         * 播放位置改变
         *
         * @param progress  播放位置
         * @param timeShift 播放时间
         */
        void onProgressChange(float progress, long timeShift);

        /**
         * 播放状态改变
         *
         * @param play 播放 or 非播放
         */
        void playMedia(boolean play);

        /**
         * 滑动位置改变
         *
         * @param left  裁剪左边界
         * @param right 裁剪右边界
         */
        void onTrimChange(long left, long right);


        /**
         * 提示播放页面位移
         */
        void showDragPointTip(int startPosition, int lineCenterX);

    }

    public void setOnSeekBarStatusChangeListener(IonSeekBarStatusChangeListener listener) {
        mIonSeekBarStatusChangeListener = listener;
    }
}
