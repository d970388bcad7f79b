/*
 * Hosts a video edit timeline built from a zoomable scroll view, thumbnail and time strips, a trim
 * view and a time view, and hands the editing work to one controller per Mode. initView inflates
 * the layout, wires the scroll and trim callbacks, and gives each controller the same child views
 * through addController. activateMode swaps in the controller for a mode, copying width, time
 * points, listeners, fps and a clamped source time into it, but it does nothing until
 * onSizeChanged has supplied a positive width. beginEdit backs up the time points and leaves
 * KEYPOINT for another mode; endEdit keeps or restores them and returns to KEYPOINT.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.ui.album.data.TimePoint
import com.sydalix.qoocam.ui.album.data.TimePointCollection
import com.sydalix.qoocam.ui.album.data.TimeRange
import com.sydalix.qoocam.ui.album.data.Transformation
import com.sydalix.qoocam.ui.album.widget.timeline.controller.EditController
import com.sydalix.qoocam.ui.album.widget.timeline.controller.EditKeypointController
import com.sydalix.qoocam.ui.album.widget.timeline.controller.EditRatioController
import com.sydalix.qoocam.ui.album.widget.timeline.controller.EditSpeedController
import com.sydalix.qoocam.ui.album.widget.timeline.controller.EditTrimController
import java.util.HashMap
import kotlin.math.roundToInt

class EditTimelineView : FrameLayout {
    interface EditTimeLineListener {
        fun onDurationChange(duration: Float)
        fun onTimeChange(time: Float)
    }

    /**
     * The setter writes into lateinit views, which initView assigns during construction.
     */
    var thumbGenerator: IThumbGenerator? = null
        set(value) {
            field = value
            mThumbListView.thumbGenerator = value
            mTrimView.thumbGenerator = value
        }

    var timelineListener: EditTimeLineListener? = null
    /**
     * Only the current controller gets the new value here; activateMode copies it into each
     * controller it activates later.
     */
    var onNewTimePointListener: INewTimePointListener? = null
        set(value) {
            field = value
            mCurrentController?.onNewTimePointListener = value
        }
    var onTimeChangeListener: ((Float) -> Unit)? = null
    var onActiveTimePointListener: ((tp: TimePoint?) -> Unit)? = null
    var timePointListener: ITimePointListener? = null

    /**
     * Reads 0 and drops writes while no controller is active, which is the case until the view has
     * a positive width.
     */
    var currentSourceTime: Float
        get() = mCurrentController?.currentSourceTime ?: 0F
        set(value) {
            mCurrentController?.currentSourceTime = value
        }

    var currentOutputTime: Float
        get() = mCurrentController?.currentOutputTime ?: 0F
        set(value) {
            mCurrentController?.currentOutputTime = value
        }

    @Suppress("MemberVisibilityCanBePrivate")
    enum class Mode {
        KEYPOINT, TRIM, SPEED, RATIO
    }

    private lateinit var mScrollView: ZoomableScrollView
    private lateinit var mThumbListView: ThumbListView
    private lateinit var mTimeListView: TimeListView
    private lateinit var mThumbContainer: FrameLayout
    private lateinit var mTimeContainer: FrameLayout
    private lateinit var mIndicator: View
    private lateinit var mTopContainer: FrameLayout
    private lateinit var mActionButton: EditActionButton

    private lateinit var mTrimView: EditTrimView
    private lateinit var mTimeView: EditTimeView
    private val TAG = "EditTimelineView"
    private val mControllers: HashMap<Mode, EditController> = HashMap()
    private var mContext: Context? = null
    private var mTimePointsBackup: TimePointCollection? = null
    private var mWidth = 0

    /**
     * Example of the clamp below: with start 2 and end 10, a source time of 12 fires
     * onTimeChangeListener with 10 and the new controller is seeked to 10. Source times inside the
     * range are passed on unchanged and fire no callback.
     */
    private fun activateMode(_mode: Mode) {
        if (mWidth <= 0) {
            return
        }
        var sourceTime = mCurrentController?.currentSourceTime ?: 0F
        LogU.d("seekTo current source time $sourceTime")

        val start = timePoints.startTime
        val end = timePoints.endTime
        if (sourceTime < start) {
            onTimeChangeListener?.invoke(start)
            sourceTime = start
        } else if (sourceTime > end) {
            onTimeChangeListener?.invoke(end)
            sourceTime = end
        }

        // The previous controller is turned off before the switch, so at most one controller is
        // active at a time.
        if (mCurrentController?.active == true) {
            mCurrentController?.active = false
        }

        mode = _mode
        mCurrentController = mControllers[_mode]
        // While this is null, any time change the controller reports during setup is not passed to
        // the outer listener.
        mCurrentController?.onTimeChangeListener = null
        //update data;
        mCurrentController?.mWidth = mWidth
        // The controller gets the same collection object the view holds, not a copy.
        mCurrentController?.timePoints = timePoints
        mCurrentController?.timeLineListener = timelineListener
        mCurrentController?.onActiveTimePointListener = onActiveTimePointListener
        mCurrentController?.timePointListener = timePointListener
        mCurrentController?.onNewTimePointListener = onNewTimePointListener
        mCurrentController?.currentSourceTime = sourceTime
        mCurrentController?.outputFps = outputFps

        mCurrentController?.active = true

        // Restore the time change listener and seek again after a short delay
        Handler(Looper.getMainLooper()).postDelayed({
            LogU.d("seekTo current source time $sourceTime")
            mCurrentController?.onTimeChangeListener= onTimeChangeListener
            mCurrentController?.currentSourceTime = sourceTime
        }, 100)
    }

    /**
     * Stays null until the first activateMode call with a positive width; until then every method
     * that forwards to it does nothing and the getters return 0 or null.
     */
    private var mCurrentController: EditController? = null
    var mode: Mode = Mode.KEYPOINT
        private set

    /**
     * The setter stores a clone, so later changes the caller makes to the collection it passed in
     * do not reach the timeline.
     */
    var timePoints: TimePointCollection = TimePointCollection()
        set(value) {
            field = value.clone()
            mCurrentController?.timePoints = field
            LogU.d("set value $value")
        }

    /**
     * Values of zero or less fall back to 30. The time view gets the rounded value, so 29.97
     * becomes 30, and zooming is limited to the range 0.1 to fps.
     */
    var outputFps: Float = 30f
        set(value) {
            LogU.d("output fps $value")
            field = if (value > 0f) value else 30f
            mTimeListView.fps = field
            mTimeView.fps = field.roundToInt()
            mScrollView.scaleLimit = TimeRange(0.1f, field)
            mCurrentController?.outputFps = field
        }

    /**
     * Forwarded to the speed controller whatever the current mode is, so the value is already in
     * place when SPEED is activated.
     */
    var speed: Float = 1F
        set(value) {
            field = value
            (mControllers[Mode.SPEED] as? EditSpeedController)?.speed = value
            LogU.d("set value $value")
        }

    var speedType: TimePointCollection.SpeedType = TimePointCollection.SpeedType.FULL
        set(value) {
            field = value
            (mControllers[Mode.SPEED] as? EditSpeedController)?.speedType = field
            LogU.d("set value $value")
        }

    var trimType: TimePointCollection.TrimType = TimePointCollection.TrimType.FULL
        set(value) {
            field = value
            (mControllers[Mode.TRIM] as? EditTrimController)?.trimType = value
            LogU.d("set value $value")
        }

    /**
     * Only the KEYPOINT controller receives this flag.
     */
    var isKeypointSupported: Boolean = true
        set(value) {
            field = value
            mControllers[Mode.KEYPOINT]?.isKeypointSupported = value
        }

    /**
     * Editing only moves from KEYPOINT into one other mode. The backup is cloned before the
     * switch, so endEdit(false) can restore the state from before the edit.
     */
    fun beginEdit(mode: Mode) {
        LogU.d(TAG, "begin edit mode $mode")
        if (mode == Mode.KEYPOINT) {
            LogU.w(TAG, "Keypoint mode cannot be edited")
            return
        }
        if (this.mode != Mode.KEYPOINT) {
            LogU.w(TAG, "Please end the current mode ${this.mode} first")
            return
        }

        mTimePointsBackup = timePoints.clone()
        activateMode(mode)
    }

    fun endEdit(committed: Boolean) {
        LogU.d(TAG, "begin edit mode $mode")
        if (mode == Mode.KEYPOINT) {
            LogU.w(TAG, "endEdit not supported for keypoint mode")
            return
        }

        // On rollback the current controller is set to null for a moment, so the timePoints setter
        // does not push the backup into the controller being left. The setter clones the backup,
        // so the backup object itself is not handed out. activateMode then gives the restored
        // points to the KEYPOINT controller.
        if (!committed) {
            mTimePointsBackup?.apply {
                val controller = mCurrentController
                mCurrentController = null
                timePoints = this
                mCurrentController = controller
            }
        }
        activateMode(Mode.KEYPOINT)
    }

    fun getTimePoint(type: TimePoint.Type): TimePoint? {
        return mCurrentController?.getCurrentTimePoint(type)
    }

    fun removeTimePoint() {
        mCurrentController?.removeCurrentTimePoint()
    }

    fun clearTimePoints() {
        mCurrentController?.clearTimePoints()
    }

    /**
     * Trim type, speed type and speed go back to their defaults and are forwarded to their
     * controllers. The current controller is then turned off and set to null, so the timePoints
     * setter does not push the new points into it. Because activateMode then finds no controller,
     * it starts from source time 0, clamped to the start time; with a start of 1.5 it fires
     * onTimeChangeListener with 1.5.
     */
    fun reset(timePointCollection: TimePointCollection) {
        currentSourceTime = 0f
        trimType = TimePointCollection.TrimType.FULL
        speedType = TimePointCollection.SpeedType.FULL
        speed = 1F
        mCurrentController?.active = false
        mCurrentController = null
        timePoints = timePointCollection
        activateMode(Mode.KEYPOINT)
    }

    fun prepareTracking() {
        mCurrentController?.prepareTracking()
    }

    fun startTracking(transformation: Transformation): TimePoint? {
        return mCurrentController?.startTracking(transformation)
    }

    fun stopTracking(saved: Boolean, endTime: Float, savedKeyPoint: TimePoint?) {
        mCurrentController?.stopTracking(saved, endTime, savedKeyPoint)
    }

    /**
     * Returns null when no controller is active.
     */
    fun deactivateTracking(): Unit? {
        return mCurrentController?.deactivateTracking()
    }

    fun startPlay() {
        mCurrentController?.startPlay()
    }

    fun stopPlay() {
        mCurrentController?.stopPlay()
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    /**
     * Each size change stores the new width and reactivates the current mode, so the controller
     * sees the width. The first positive size is what activates a controller for the first time.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        LogU.d("onSizeChanged: $w x $h old $oldw x $oldh")
        mWidth = w
        activateMode(mode)
    }

    /**
     * Goes to the trim view directly, and the scroll view callbacks in initView also call it.
     */
    var onScrollListener: IScrollListener? = null
        set(value) {
            field = value
            mTrimView.onScrollListener = value
        }

    /**
     * The order matters: every view field must be assigned before addController runs, because
     * addController copies those references and reading an unassigned lateinit field throws.
     */
    private fun initView(context: Context) {
        mContext = context
        val rootView = FrameLayout.inflate(context, R.layout.view_edit_timeline, this)
        mScrollView = rootView.findViewById(R.id.scrollView)
        mScrollView.scaleLimit = TimeRange(0.1f, outputFps)
        // Scroll begin and end go both to the outer listener and to whichever controller is
        // current at that moment.
        mScrollView.scrollListener = object : IScrollListener {
            override fun onScrollBegin() {
                onScrollListener?.onScrollBegin()
                mCurrentController?.onScrollListener?.onScrollBegin()
            }

            override fun onScrollEnd() {
                onScrollListener?.onScrollEnd()
                mCurrentController?.onScrollListener?.onScrollEnd()
            }
        }

        mThumbContainer = rootView.findViewById(R.id.thumbContainer)
        mThumbListView = ThumbListView(context)
        mThumbContainer.addView(mThumbListView)

        // The time list is stacked over the thumbnails in the same container and starts with the
        // default 30 fps.
        mTimeListView = TimeListView(context)
        mTimeListView.fps = outputFps
        mThumbContainer.addView(mTimeListView)

        mTimeContainer = findViewById(R.id.timeContainer)

        mTopContainer = findViewById(R.id.topContainer)

        mIndicator = findViewById(R.id.indicator)
        mActionButton = findViewById(R.id.actionButton)
        mTrimView = rootView.findViewById(R.id.trimView)
        // Trim view time changes go straight to the outer listener, so they are not muted during
        // the 100 ms delay in activateMode.
        mTrimView.onTimeChangeListener = { time ->
            onTimeChangeListener?.invoke(time)
        }
        mTimeView = rootView.findViewById(R.id.timeView)
        mTimeView.mode = EditTimeView.Mode.FOREGROUND
        mTimeView.time = 0f

        addController(Mode.KEYPOINT, EditKeypointController(context))
        addController(Mode.TRIM, EditTrimController(context, mTrimView))
        addController(Mode.SPEED, EditSpeedController(context))
        addController(Mode.RATIO, EditRatioController(context))
    }

    /**
     * Every controller gets references to the same shared child views. One controller instance is
     * kept per mode and reused each time that mode is activated.
     */
    private fun addController(mode: Mode, controller: EditController) {
        with(controller) {
            mScrollView = this@EditTimelineView.mScrollView
            mThumbListView = this@EditTimelineView.mThumbListView
            mTimeListView = this@EditTimelineView.mTimeListView
            mThumbContainer = this@EditTimelineView.mThumbContainer
            mIndicator = this@EditTimelineView.mIndicator
            mActionButton = this@EditTimelineView.mActionButton
            mTopContainer = this@EditTimelineView.mTopContainer
            mTimeContainer = this@EditTimelineView.mTimeContainer
            mTimeView = this@EditTimelineView.mTimeView
        }
        mControllers[mode] = controller
    }
}
