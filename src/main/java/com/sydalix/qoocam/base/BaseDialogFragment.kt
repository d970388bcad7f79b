/*
 * Shows a dialog fragment that inflates its view binding once per instance (or on every view
 * creation when caching is off) and runs the init hooks. It uses a custom Dialog that ignores
 * multi-touch and cancels on taps outside the window. Each show method records a LocationState,
 * plus an anchor, margin or callback, then shows through the activity's fragment manager. In
 * onStart, setupLocation reads that state to place the window. Every branch that has what it needs
 * ends in onSetupAttributes, so subclasses size the window by overriding that one method.
 */
package com.sydalix.qoocam.base

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ScreenUtils
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.R
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.ui.view.activity.BaseActivity
import com.sydalix.util.DisplayHelper

abstract class BaseDialogFragment<VB : ViewBinding> : DialogFragment() {

    var dismissListener: DialogInterface.OnDismissListener? = null

    var cancelListener: DialogInterface.OnCancelListener? = null

    protected open var mAllowedOutside: Boolean = true

    /**
     * Read in onCreateDialog and createBinding, so a subclass must override it before the dialog
     * and view are built. Together with mCancelable it gates outside-tap cancelling.
     */
    protected open var mSetCloseOnTouchOutside: Boolean = true

    /**
     * Applied to both the fragment's isCancelable and the dialog itself in onCreateDialog.
     */
    protected open var mCancelable = true

    // 是否缓存ViewBinding
    protected open var mIsCacheView: Boolean = true

    // 背景暗色的透明度，默认0
    protected open var mBgAlpha = 0f

    /**
     * Null before the first createBinding and after onDestroy. With caching off it is also null
     * between onDestroyView and the next onCreateView.
     */
    protected var mBinding: VB? = null

    /**
     * Throws NullPointerException if read while mBinding is null, for example from a hook after
     * onDestroy.
     */
    val binding: VB
        get() = mBinding!!

    /**
     * Dp values. onSetupAttributes subtracts Util.dp2px(marginStart + marginEnd) from the screen
     * width.
     */
    open var marginStart = 16F

    open var marginEnd = 16F

    /**
     * Set only by showAtLocation and invoked only in the AT_CUSTOM branch of setupLocation.
     */
    private var actionLocation: ((attributes: WindowManager.LayoutParams?) -> Unit)? = null

    /**
     * Anchor for AT_DOWN and AT_ABOVE. It is kept until a later showAtAbove or showAtDown replaces
     * it; show() does not clear it.
     */
    internal var mAnchor: View? = null

    internal var atMarginBottom = 0f

    private var atMarginTop = 0f

    /**
     * Overwritten by each show method before showing, and read in onStart by setupLocation.
     */
    private var locationState = LocationState.AT_DEFAULT

    enum class LocationState {
        AT_DEFAULT,
        AT_DOWN,
        AT_ABOVE,
        AT_CUSTOM
    }

    var dismissOnPause = true

    abstract fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, because onCreateDialog later reads it back through theme.
        setStyle(STYLE_NO_TITLE, R.style.dialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = mCancelable
        val customDialog = CustomComponentDialogDialog(requireContext(), theme)
        customDialog.setCancelable(mCancelable)
        customDialog.setCanceledOnTouchOutside(mSetCloseOnTouchOutside)
        return customDialog
    }

    /**
     * Compares the touch point with the window's x/y offset extended by the decor view's size. For
     * example, with windowX 0 and a decor width of 984, x = 1000 counts as outside. With no window
     * it reports false.
     */
    open fun isOutOfBounds(event: MotionEvent, window: Window?): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        // 判断触摸点是否位于窗口区域之外
        val windowX = window?.attributes?.x?: 0
        val windowY = window?.attributes?.y?: 0
        val decorView = window?.decorView ?: return false
        return (x < windowX || y < windowY || x > decorView.width + windowX
                || y > decorView.height + windowY)
    }

    inner class CustomComponentDialogDialog(context: Context, themeResId: Int) :
        Dialog(context, themeResId) {
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            // A second pointer consumes the whole event before any view sees it.
            if (event.pointerCount > 1) {
                return true
            }
            return super.dispatchTouchEvent(event)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Dialog.onTouchEvent is reached only when no view consumed the event, which is why
            // createBinding makes the root clickable.
            if (mCancelable && mSetCloseOnTouchOutside && shouldCloseOnTouch(event)) {
                cancel()
                return true
            }
            return super.onTouchEvent(event)
        }

        private fun shouldCloseOnTouch(event: MotionEvent): Boolean {
            // Only ACTION_UP is bounds-tested, so a press or move outside alone does not cancel;
            // ACTION_OUTSIDE cancels directly.
            val axisOustOfBound = if (event.action == MotionEvent.ACTION_UP) {
                isOutOfBounds(event, window)
            } else {
                false
            }

            return window?.peekDecorView() != null && (axisOustOfBound || event.action == MotionEvent.ACTION_OUTSIDE)
        }
    }

    /**
     * Creates an empty Bundle only when none exists and state is not yet saved, because setting
     * arguments after state is saved throws. In that case it can still return null.
     */
    protected fun getCreateArguments(): Bundle? {
        if (arguments == null && !isStateSaved) {
            arguments = Bundle()
        }
        return arguments
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With caching on, an existing binding is reused, so the init hooks run once per fragment
        // instance. Otherwise every view creation inflates again and reruns all four hooks.
        if (!mIsCacheView) {
            createBinding(inflater, container, savedInstanceState)
        } else if (mBinding == null) {
            createBinding(inflater, container, savedInstanceState)
        }
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        if (dismissOnPause) {
            // The AllowingStateLoss variant dismisses without throwing if state has already been
            // saved.
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A cached binding survives view destruction for reuse; onDestroy clears it in every case.
        if (!mIsCacheView) {
            mBinding = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mBinding = null
    }

    private fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        mBinding = bindingInflater(
            inflater,
            container,
            savedInstanceState
        )
        // A clickable root consumes taps inside the content, so they never reach the dialog's
        // outside-tap test.
        if (mCancelable && mSetCloseOnTouchOutside) {
            binding.root.isClickable = true
        }
        // Hook order: initParams, initView, setListener, then initData, all with binding already
        // set.
        initParams()
        initView()
        setListener()
        initData()
    }

    protected open fun initView() {}

    protected open fun initParams() {}

    protected open fun setListener() {}

    protected open fun initData() {}

    override fun onStart() {
        super.onStart()
        //设置背景遮罩区域透明度
        if (mBgAlpha >= 0) {
            // With the default mBgAlpha of 0 the dim flag is added but the amount is 0. Only a
            // negative value skips this block.
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog?.window?.attributes?.dimAmount = mBgAlpha
        }

        //设置窗口布局标志
        dialog?.window?.attributes?.apply {
            flags = flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            flags = flags or WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            flags = flags or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //全屏
        }
        // Runs after the layout flags so positioning works on the updated attributes.
        setupLocation()
    }

    protected fun setupLocation() {
        when (locationState) {
            LocationState.AT_DOWN -> {
                // 锚点View在屏幕上的坐标
                val location = IntArray(2)
                // If the anchor is null, this branch does nothing, and onSetupAttributes is not
                // called either.
                mAnchor?.let { anchor ->
                    anchor.getLocationOnScreen(location)

                    this@BaseDialogFragment.dialog?.window?.apply {
                        attributes = attributes.apply {
                            // 计算出View在屏幕上的底部y坐标
                            gravity = Gravity.TOP
                            // Puts the top of the window below the anchor's bottom edge. For
                            // example, an anchor at y 300 with height 120 and a margin converting
                            // to 24px gives y = 444.
                            y = location[1] + anchor.height + Util.dp2px(atMarginTop)
                            onSetupAttributes(this)
                        }
                    }
                }
            }

            LocationState.AT_ABOVE -> {
                //计算距离底部距离
                dialog?.window?.decorView?.apply {
                    // Waits for the next pre-draw so the anchor and decor view have been laid out
                    // before their positions are read.
                    this.viewTreeObserver.addOnPreDrawListener(object :
                        ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            // Used only in the log line below.
                            val decorViewHeight: Int = this@apply.height
                            mAnchor?.apply {
                                // 锚点View在屏幕上的坐标
                                val location = IntArray(2)
                                //getLocationOnScreen 获得该View的左上角在屏幕上的坐标，数组的1号位是view的左上角y坐标
                                this.getLocationOnScreen(location)
                                dialog?.window?.apply {
                                    attributes = attributes.apply {
                                        // With BOTTOM gravity, y is the distance from the screen
                                        // bottom. For example, a screen height of 2200, status bar
                                        // 0, anchor top 1800 and margin 0 give y = 400, so the
                                        // dialog's bottom meets the anchor's top.
                                        gravity = Gravity.BOTTOM
                                        LogU.i(
                                            " ScreenUtils.getScreenHeight()  ${ScreenUtils.getAppScreenHeight()}" +
                                                " location[1] : ${location[1]}" +
                                                "------Util.dp2px(atMarginBottom)${Util.dp2px(atMarginBottom)}" +
                                                "----decorViewHeight:$decorViewHeight  ")
                                        // API 35以下需要加上状态栏高度
                                        val statusBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                                            0
                                        } else {
                                            // Throws if the fragment is detached when the pre-draw
                                            // fires.
                                            DisplayHelper.getStatusBarHeight(this@BaseDialogFragment.context!!)
                                        }
                                        // 计算Dialog的底部y坐标
                                        y = ScreenUtils.getAppScreenHeight() + statusBarHeight - location[1] + Util.dp2px(
                                            atMarginBottom)
                                        onSetupAttributes(this)
                                    }
                                }
                            }
                            //确保只调用一次
                            this@apply.viewTreeObserver.removeOnPreDrawListener(this)
                            // Returning false skips this frame's draw, so the next frame draws
                            // with the new attributes.
                            return false
                        }
                    })
                }
            }

            LocationState.AT_CUSTOM -> {
                // The callback edits the live attributes first. onSetupAttributes then runs and
                // overrides any width or height the callback set. With no callback, nothing
                // happens.
                actionLocation?.apply {
                    this.invoke(dialog?.window?.attributes)
                    dialog?.window?.apply {
                        attributes = attributes.apply {
                            onSetupAttributes(this)
                        }
                    }
                }
            }

            else -> {
                dialog?.window?.apply {
                    attributes = attributes.apply {
                        onSetupAttributes(this)
                    }
                }
            }
        }
    }

    /**
     * Override this to size the window; the default is WRAP_CONTENT height and screen width minus
     * both margins. For example, if the margins convert to 96px, a 1080px screen gives a width of
     * 984.
     */
    protected open fun onSetupAttributes(attributes: WindowManager.LayoutParams) {
        attributes.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
            width =
                resources.displayMetrics.widthPixels - Util.dp2px(marginStart + marginEnd)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Listeners fire after the framework's own handling.
        dismissListener?.onDismiss(dialog)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onCancel(dialog)
    }

    private fun showImpl(activity: FragmentActivity) {
        if (activity is BaseActivity<*, *>) {
            activity.setCloseOnTouchOutsideDialogFragment(this)
        }
        // The tag is the class's simple name, so two instances of one class share a tag.
        show(activity.supportFragmentManager, this::class.java.simpleName)

    }

    fun show(activity: FragmentActivity) {
        // Only the state is reset; mAnchor and the margins keep their earlier values.
        locationState = LocationState.AT_DEFAULT
        this.showImpl(activity)
    }

    fun showAtLocation(
        activity: FragmentActivity,
        funLocation: (WindowManager.LayoutParams?) -> Unit
    ) {
        locationState = LocationState.AT_CUSTOM
        this.actionLocation = funLocation
        this.showImpl(activity)
    }

    fun showAtAbove(activity: FragmentActivity, anchor: View) {
        this.showAtAbove(activity, anchor, 0f)
    }

    /**
     * Affects only AT_ABOVE, and any showAtAbove call overwrites it. The two-argument overload
     * resets it to 0.
     */
    fun setMarginBottom(marginBottom: Float) {
        atMarginBottom = marginBottom
    }

    fun showAtAbove(activity: FragmentActivity, anchor: View, marginBottom: Float) {
        locationState = LocationState.AT_ABOVE
        mAnchor = anchor
        atMarginBottom = marginBottom
        this.showImpl(activity)
    }

    fun showAtDown(activity: FragmentActivity, anchor: View) {
        this.showAtDown(activity, anchor, 0f)
    }

    fun showAtDown(activity: FragmentActivity, anchor: View, marginTop: Float) {
        locationState = LocationState.AT_DOWN
        mAnchor = anchor
        atMarginTop = marginTop
        this.showImpl(activity)
    }
}
