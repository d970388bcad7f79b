/*
 * Shows a horizontally scrolling strip of video thumbnails behind a selection frame fixed at the
 * widget's horizontal centre, so the user picks a clip of fixed length by dragging the timeline
 * under the frame. updateLayout turns the widget size, sourceDuration and clipDuration into a
 * pixels-per-second scale, sizes the thumbnail list and pads it on both sides by the frame's left
 * offset. Each scroll change runs updateClipRange, which maps the scroll offset back to a time
 * range, refreshes the duration text and mask, and reports the range to onClipChangeListener. The
 * playback indicator is placed separately from currentPlayTime.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.TimeRange

/**
 * 视频选区组件
 *
 * 不支持缩放，固定片段时长，可拖动选择时间范围。
 */
class PickClipWidget : FrameLayout {

    private var mScrollView: ZoomableScrollView? = null
    private var mThumbContainer: FrameLayout? = null
    private var mThumbListView: ThumbListView? = null

    private var mIndicator: View? = null
    private var mClipMaskOverlay: ClipMaskOverlayView? = null
    private var mDurationTextView: TextView? = null
    /**
     * Width of the selection frame in pixels, derived from clipDuration in updateLayout; it stays
     * 0 until the first valid layout, which makes the mask and indicator updates return early.
     */
    private var mClipWidthPx: Int = 0
    /**
     * True only while updateLayout runs, so the secondsPerThumb and clipDuration setters do not
     * start a nested layout pass.
     */
    private var isUpdatingLayout = false

    /**
     * Thumbnails are square: initView sets the width equal to the height read from
     * edit_trim_height.
     */
    private var mThumbHeight: Int = 0
    private var mThumbWidth: Int = 0
    /**
     * Last size seen by onSizeChanged; 0 means no layout yet, and every positioning method bails
     * out.
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0

    // 配置属性
    var thumbGenerator: IThumbGenerator? = null
        set(value) {
            field = value
            mThumbListView?.thumbGenerator = value
        }

    // 每张缩略图表示的秒数
    var secondsPerThumb: Float = 2f
        set(value) {
            if (field != value) {
                // Non-positive values are replaced with 1, so setting 0 stores 1f; this value is
                // only the lower bound used by calculateOptimalSecondsPerThumb.
                field = if (value > 0) value else 1f
                if (!isUpdatingLayout) {
                    updateLayout()
                }
            }
        }

    // 视频总时长（秒）
    var sourceDuration: Float = 0f
        set(value) {
            // Unlike the other setters, this re-runs layout even when the value is unchanged; a
            // value of 0 or less makes updateLayout return early and leaves the previous layout in
            // place.
            field = value
            updateLayout()
        }

    // 片段时长（秒）
    var clipDuration: Float = 10f
        set(value) {
            if (field != value) {
                // Non-positive lengths fall back to 1 second; the clip length sets both the frame
                // width and the length of every reported range.
                field = if (value > 0) value else 1f
                if (!isUpdatingLayout) {
                    updateLayout()
                }
            }
        }

    // 回调接口
    var onClipChangeListener: ((TimeRange) -> Unit)? = null
    var scrollListener: IScrollListener? = null

    // 当前播放时间（用于更新指示器位置）
    var currentPlayTime: Float = 0f
        set(value) {
            // Repositions the indicator immediately; if the new time falls outside the selected
            // range, the indicator keeps its previous position.
            field = value
            // 如果播放时间变化，更新指示器位置
            updateIndicatorPosition()
        }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        val rootView = inflate(context, R.layout.view_pick_clip_widget, this)

        mScrollView = rootView.findViewById(R.id.scrollView)
        mThumbContainer = rootView.findViewById(R.id.thumbContainer)
        mIndicator = rootView.findViewById(R.id.indicator)
        mClipMaskOverlay = rootView.findViewById(R.id.clipMaskOverlay)
        mDurationTextView = rootView.findViewById(R.id.durationText)

        // 创建缩略图列表视图
        mThumbListView = ThumbListView(context).apply {
            // The list sits inside the scroll view's container, so scrolling moves the thumbnails
            // while the frame, mask and indicator stay put.
            mThumbContainer?.addView(this)
        }

        // 禁用ZoomableScrollView的缩放功能
        mScrollView?.isZoomable = false

        // 设置滑动监听
        mScrollView?.scrollListener = object : IScrollListener {
            override fun onScrollBegin() {
                scrollListener?.onScrollBegin()
            }

            override fun onScrollEnd() {
                // The range is recomputed before onScrollEnd is forwarded, so an outside listener
                // reacting to the end of a drag has already received the final range.
                updateClipRange()
                scrollListener?.onScrollEnd()
            }
        }

        // 监听滚动变化
        mScrollView?.setOnScrollChangeListener { _, _, _, _, _ ->
            updateClipRange()
        }

        mThumbHeight = context.resources.getDimension(R.dimen.edit_trim_height).toInt()
        mThumbWidth = mThumbHeight
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Layout reruns only on a real size change; the cached mWidth and mHeight are the values
        // every other method uses.
        if (w != mWidth || h != mHeight) {
            mWidth = w
            mHeight = h
            updateLayout()
        }
    }

    private fun updateLayout() {
        isUpdatingLayout = true

        try {
            LogU.d(
                "PickClipWidget",
                "updateLayout: mWidth=$mWidth, mHeight=$mHeight, sourceDuration=$sourceDuration"
            )

            // Without a measured size or a positive duration no scale can be derived; the return
            // still passes through finally, and showUIElements is not posted.
            if (mWidth <= 0 || mHeight <= 0 || sourceDuration <= 0) {
                LogU.w("PickClipWidget", "updateLayout skipped: invalid params")
                return
            }

            // 根据实际容器宽度和片段时长，动态调整每张缩略图表示的时长
            val adjustedSecondsPerThumb = calculateOptimalSecondsPerThumb()

            // 计算时间轴总宽度（基于调整后的 secondsPerThumb）
            val pxPerSecond = mThumbWidth / adjustedSecondsPerThumb
            // Example: width 1080, thumb 60 px and clipDuration 60 s give adjustedSecondsPerThumb
            // 4.44, so pxPerSecond is 13.5, mClipWidthPx is 810 (75% of the width) and a 120 s
            // source spans 1620 px.
            mClipWidthPx = (clipDuration * pxPerSecond).toInt()
            val totalThumbWidth = (sourceDuration * pxPerSecond).toInt()

            LogU.d(
                "PickClipWidget",
                "updateLayout: totalThumbWidth=$totalThumbWidth, mThumbWidth=$mThumbWidth, " +
                        "mThumbHeight=$mThumbHeight, mClipWidthPx=$mClipWidthPx, " +
                        "clipDuration=${clipDuration}s, originalSecondsPerThumb=${secondsPerThumb}s, " +
                        "adjustedSecondsPerThumb=${adjustedSecondsPerThumb}s, pxPerSecond=$pxPerSecond"
            )

            // 设置ZoomableScrollView位置：上下居中
            val scrollTop = (mHeight - mThumbHeight) / 2
            // Using this as both side margins of the list lets scrollX 0 put time 0 at the frame's
            // left edge, and the maximum scroll put the video's end at the frame's right edge.
            val frameLeftMargin = (mWidth / 2) - (mClipWidthPx / 2) // 选框左边距
            val scrollViewLayoutParams = mScrollView?.layoutParams as? LayoutParams
            if (scrollViewLayoutParams != null) {
                if (scrollViewLayoutParams.topMargin != scrollTop) {
                    scrollViewLayoutParams.topMargin = scrollTop
                    mScrollView?.layoutParams = scrollViewLayoutParams
                    LogU.d("PickClipWidget", "ScrollView positioned: topMargin=$scrollTop")
                }
            }

            // 设置ThumbListView大小和边距
            val thumbListLayoutParams = mThumbListView?.layoutParams as? LayoutParams
            if (thumbListLayoutParams == null || thumbListLayoutParams.width != totalThumbWidth || thumbListLayoutParams.leftMargin != frameLeftMargin || thumbListLayoutParams.rightMargin != frameLeftMargin) {
                // 创建新的 LayoutParams
                val newParams = LayoutParams(totalThumbWidth, mThumbHeight).apply {
                    leftMargin = frameLeftMargin
                    rightMargin = frameLeftMargin
                }
                mThumbListView?.layoutParams = newParams
                LogU.d(
                    "PickClipWidget",
                    "ThumbListView layoutParams updated: leftMargin=${newParams.leftMargin}, " +
                            "rightMargin=${newParams.rightMargin}, frameLeftMargin=$frameLeftMargin"
                )
            }

            // 配置ThumbListView（在布局参数设置后）
            mThumbListView?.size = Size(totalThumbWidth, mThumbHeight)
            // The list covers the whole source from 0 to sourceDuration across the pixel width
            // computed above.
            mThumbListView?.timeRange = TimeRange(0f, sourceDuration)

            // 验证ThumbListView状态
            val finalSize = mThumbListView?.size
            val finalTimeRange = mThumbListView?.timeRange
            LogU.d(
                "PickClipWidget",
                "ThumbListView configured: size=$finalSize, timeRange=$finalTimeRange"
            )

            // 设置时长文本位置（左下角，根据选框位置动态调整）
            val durationTextLayoutParams =
                mDurationTextView?.layoutParams as? LayoutParams
            if (durationTextLayoutParams != null) {
                val marginBottom = context.resources.getDimension(R.dimen.dp_4).toInt()
                val thumbBottom = scrollTop + mThumbHeight

                // 计算文本左边距：从选框左边缘开始
                val frameStartX = (mWidth / 2) - (mClipWidthPx / 2)
                // The dp_4 spacing serves both as the inset from the frame's left edge and as the
                // gap above the bottom of the thumbnails.
                val textLeftMargin = frameStartX + marginBottom // 从选框左边距4dp

                // 计算文本顶部位置：在thumb底部上方留出4dp间隙
                mDurationTextView?.measure(0, 0) // 测量文本高度
                val textHeight = mDurationTextView?.measuredHeight ?: 0
                val textTopMargin = thumbBottom - marginBottom - textHeight // bottom - 4dp间隙 - 文本高度

                if (durationTextLayoutParams.leftMargin != textLeftMargin ||
                    durationTextLayoutParams.topMargin != textTopMargin
                ) {
                    durationTextLayoutParams.leftMargin = textLeftMargin
                    durationTextLayoutParams.topMargin =
                        textTopMargin.coerceAtLeast(scrollTop + marginBottom) // 确保不会超出thumb上边界
                    mDurationTextView?.layoutParams = durationTextLayoutParams
                    LogU.d(
                        "PickClipWidget",
                        "Duration text position: left=${textLeftMargin} (frame+4dp), top=${textTopMargin} (bottom-4dp-height)"
                    )
                }
            }

            // 布局完成后，延迟显示 UI 元素
            post {
                updateClipRange()
                showUIElements()
            }
        } finally {
            isUpdatingLayout = false
        }
    }

    /**
     * 显示 UI 元素（滚动视图、遮罩、指示器、文本）
     */
    private fun showUIElements() {
        // The visibility check makes this run once: after the scroll view is visible, later calls
        // do nothing.
        if (mScrollView?.visibility != VISIBLE) {
            mScrollView?.visibility = VISIBLE
            mClipMaskOverlay?.visibility = VISIBLE
            mIndicator?.visibility = VISIBLE
            mDurationTextView?.visibility = VISIBLE
            LogU.d("PickClipWidget", "UI elements shown after layout complete")

            updateIndicatorPosition()
        }
    }

    /**
     * 根据当前播放时间更新指示器位置
     * 只在当前播放时间在选区范围内时更新
     */
    private fun updateIndicatorPosition() {
        if (mWidth <= 0 || mClipWidthPx <= 0 || sourceDuration <= 0) {
            return
        }

        // 计算当前选区范围
        val scrollX = mScrollView?.scrollX ?: 0
        val thumbListLayoutParams =
            mThumbListView?.layoutParams as? LayoutParams
                ?: return
        val leftMargin = thumbListLayoutParams.leftMargin
        val totalThumbWidth = thumbListLayoutParams.width

        // 计算选区中心对应的时间
        val selectionCenterPx = scrollX + (mWidth / 2) - leftMargin
        val selectionCenterTime =
            if (totalThumbWidth > 0) {
                (selectionCenterPx.toFloat() / totalThumbWidth) * sourceDuration
            } else 0f

        // 计算选区时间范围
        val startTime =
            (selectionCenterTime - clipDuration / 2).coerceAtLeast(0f)
        val endTime =
            (selectionCenterTime + clipDuration / 2).coerceAtMost(sourceDuration)

        // 检查当前播放时间是否在选区范围内
        if (currentPlayTime < startTime || currentPlayTime > endTime) {
            return
        }

        // 计算播放指示器的位置
        // 获取选区在屏幕上的位置
        val frameStartX = (mWidth / 2) - (mClipWidthPx / 2)

        // 计算播放时间在选区中的相对位置 (0.0 到 1.0)
        val playTimeInSelection = currentPlayTime - startTime
        // Progress is measured against clipDuration, so when the range is clamped shorter than a
        // clip, the indicator cannot reach the right end of the frame.
        val selectionDuration = clipDuration
        val progressInSelection = if (selectionDuration > 0) {
            playTimeInSelection / selectionDuration
        } else 0f

        // 计算指示器在屏幕上的位置（从选区左边缘开始）
        val circleStrokeWidth = context.resources.getDimension(R.dimen.dp_1_5).toInt()
        val indicatorScreenX =
            frameStartX + circleStrokeWidth + (progressInSelection * (mClipWidthPx - circleStrokeWidth * 2)).toInt()

        val indicatorHeight =
            context.resources.getDimension(R.dimen.edit_timeline_indicator_height).toInt()
        val indicatorTop = (mHeight - indicatorHeight) / 2

        // 更新指示器位置
        val indicatorLayoutParams = mIndicator?.layoutParams as? LayoutParams
        if (indicatorLayoutParams != null) {
            indicatorLayoutParams.leftMargin = indicatorScreenX
            indicatorLayoutParams.topMargin = indicatorTop
            // START|TOP makes the margins count from the top-left corner.
            indicatorLayoutParams.gravity =
                Gravity.START or Gravity.TOP
            mIndicator?.layoutParams = indicatorLayoutParams
        }
    }

    private fun updateClipRange() {
        if (sourceDuration <= 0 || mWidth <= 0) return

        val scrollX = mScrollView?.scrollX ?: 0
        val thumbListLayoutParams =
            mThumbListView?.layoutParams as? LayoutParams
                ?: return
        val leftMargin = thumbListLayoutParams.leftMargin
        val totalThumbWidth = thumbListLayoutParams.width

        // 计算屏幕中心对应的时间（减去 leftMargin，因为实际内容从 leftMargin 开始）
        val centerX = scrollX + (mWidth / 2) - leftMargin
        val centerTime =
            if (totalThumbWidth > 0) {
                (centerX.toFloat() / totalThumbWidth) * sourceDuration
            } else 0f

        // 根据固定的片段时长计算开始和结束时间
        var startTime = centerTime - clipDuration / 2
        var endTime = centerTime + clipDuration / 2

        // Example with sourceDuration 30 and clipDuration 10: centre 3 gives −2..8, shifted to
        // 0..10; centre 28 gives 23..33, shifted to 20..30; a 6 s source always yields 0..6.
        if (startTime < 0) {
            // 超出开头，从0开始按片段时长重新计算
            endTime = clipDuration.coerceAtMost(sourceDuration)
            startTime = 0f
        }
        if (endTime > sourceDuration) {
            // 超出结尾，以总时长结束按片段时长重新计算
            startTime = (sourceDuration - clipDuration).coerceAtLeast(0f)
            endTime = sourceDuration
        }

        val clipRange = TimeRange(startTime, endTime)

        // 只更新视觉遮罩和时长文本，不移动缩略图
        mDurationTextView?.text = String.format("%.1fs", clipRange.duration())

        // 更新蒙层矩形
        updateClipMaskRect()

        // 触发回调
        onClipChangeListener?.invoke(clipRange)
    }

    /**
     * 滚动到指定时间位置（仅滚动，不触发平滑滚动）
     */
    fun scrollToTime(time: Float) {
        if (sourceDuration <= 0 || mWidth <= 0) return

        val thumbListLayoutParams =
            mThumbListView?.layoutParams as? LayoutParams
                ?: return
        val leftMargin = thumbListLayoutParams.leftMargin
        val totalThumbWidth = thumbListLayoutParams.width

        // Puts the requested time at the widget centre, so the range becomes time ± clipDuration/2
        // before clamping. Example: time 60 of 120 s, list 1620 px, leftMargin 135, width 1080
        // gives 810 + 135 − 540 = 405.
        val targetX = ((time / sourceDuration) * totalThumbWidth + leftMargin - mWidth / 2).toInt()

        mScrollView?.scrollTo(targetX.coerceAtLeast(0), 0)
        // Called directly so the range and callback update even when the scroll offset does not
        // change and no scroll event fires.
        updateClipRange()
    }

    /**
     * 更新蒙层矩形，选区固定在控件水平中心
     */
    private fun updateClipMaskRect() {
        if (mWidth <= 0 || mClipWidthPx <= 0 || sourceDuration <= 0) {
            return
        }

        // 计算选区在屏幕上的位置（中心位置，宽度固定）
        val frameTop = (mHeight - mThumbHeight) / 2
        // Same centred position as the list's side margins, so the frame lines up with the start
        // and end of the timeline at the scroll limits.
        val frameLeft = (mWidth / 2) - (mClipWidthPx / 2)
        val frameRight = frameLeft + mClipWidthPx
        val frameBottom = frameTop + mThumbHeight

        // 创建矩形
        val clipRectF =
            RectF(frameLeft.toFloat(), frameTop.toFloat(), frameRight.toFloat(), frameBottom.toFloat())

        // 设置蒙层矩形
        mClipMaskOverlay?.clipRect = clipRectF
    }

    /**
     * 计算每张缩略图表示的秒数：片段宽度尽量不超过控件宽度的 75%，结果限制在 0.5~10 秒
     */
    private fun calculateOptimalSecondsPerThumb(): Float {
        if (mWidth <= 0 || clipDuration <= 0) {
            return secondsPerThumb
        }
        // This lower bound keeps the clip at most 75% of the width: clip 60 s, thumb 60 px and
        // width 1080 give 4.44 s, while a 10 s clip gives 0.74 s, so a configured 2 s wins. The
        // 0.5–10 clamp comes last, so a very long clip can still exceed 75%.
        val minSecondsPerThumb = clipDuration * mThumbWidth / (mWidth * 0.75f)
        return maxOf(secondsPerThumb, minSecondsPerThumb).coerceIn(0.5f, 10f)
    }
}
