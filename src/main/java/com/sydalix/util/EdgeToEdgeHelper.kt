/*
 * Lets activity, dialog, bottom-sheet and popup windows draw behind the status and navigation
 * bars, then pads or offsets chosen views by the bar sizes read from window insets so content
 * stays clear of them. Window setup branches on SDK level: API 30+ uses WindowCompat and the
 * contrast setters, while lower levels set window flags and legacy systemUiVisibility bits, and
 * the activity and dialog setup paths end in setSystemBarAppearance for icon colors. Inset
 * handling installs ViewCompat listeners whose callbacks read heights through the private
 * getStatusBarHeight and getNavigationBarHeight overloads and hand the insets back unchanged. The
 * object keeps no state of its own; original paddings are captured in listener closures.
 */
package com.sydalix.util

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.material.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 全面屏适配工具类
 */
object EdgeToEdgeHelper {

    /**
     * 启用 Edge-to-Edge 全屏显示
     * @param activity 当前Activity
     * @param isLightStatusBar 是否使用浅色状态栏图标（深色状态栏图标）
     * @param isLightNavigationBar 是否使用浅色导航栏图标
     */
    fun enableEdgeToEdge(
        activity: Activity,
        isLightStatusBar: Boolean = false,
        isLightNavigationBar: Boolean = true
    ) {
        // Every branch below changes this window only; calling again with other arguments re-adds
        // the same flags and overwrites the icon appearance.
        val window = activity.window

        // Branches are ordered from newest level to oldest, so each device runs exactly one setup;
        // e.g. SDK 29 fails the R check, matches Q and goes to setupAndroid10.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> { // API 30+ (Android 11+)
                setupAndroid11Plus(window, isLightStatusBar, isLightNavigationBar)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> { // API 29 (Android 10)
                setupAndroid10(window, isLightStatusBar, isLightNavigationBar)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> { // API 28 (Android 9)
                setupAndroid9(window, isLightStatusBar, isLightNavigationBar)
            }
            else -> { // API 28 以下
                // Levels below API 28 land here; this path sets the same flags as the API 28 path,
                // minus the display-cutout mode.
                setupAndroid8(window, isLightStatusBar, isLightNavigationBar)
            }
        }
    }

    /**
     * Android 11+ (API 30+) 设置
     */
    private fun setupAndroid11Plus(
        window: Window,
        isLightStatusBar: Boolean,
        isLightNavigationBar: Boolean
    ) {
        // 使用 WindowCompat 实现跨版本兼容
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // 设置状态栏和导航栏颜色为透明
        window.statusBarColor = Color.TRANSPARENT
        // Transparent colors let the app content, now laid out behind the bars, show through them.
        window.navigationBarColor = Color.TRANSPARENT

        // 关闭系统栏对比度强制
        window.isStatusBarContrastEnforced = false
        // Without this the system may draw a translucent scrim behind the bars even with
        // transparent colors; both setters exist from API 29, which this API 30+ path meets.
        window.isNavigationBarContrastEnforced = false

        // 确保使用全面屏模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // 设置系统栏图标颜色
        setSystemBarAppearance(window, isLightStatusBar, isLightNavigationBar)
    }

    /**
     * Android 10 (API 29) 设置
     */
    private fun setupAndroid10(
        window: Window,
        isLightStatusBar: Boolean,
        isLightNavigationBar: Boolean
    ) {
        // 设置状态栏和导航栏颜色为透明（与 Android 9 保持一致）
        window.statusBarColor = Color.TRANSPARENT
        // Unlike the API 30+ path, this one sets layout flags and legacy systemUiVisibility bits
        // before turning off decor fitting.
        window.navigationBarColor = Color.TRANSPARENT

        // 确保使用全面屏模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // LAYOUT_IN_SCREEN places the window over the whole screen regardless of the bars,
        // NO_LIMITS lets it extend past the screen bounds, and INSET_DECOR is the companion flag
        // for LAYOUT_IN_SCREEN.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR)

        // 移除可能导致灰色背景的标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // The systemUiVisibility write that follows replaces the whole value, dropping any earlier
        // light-icon or hide bits; setSystemBarAppearance then ORs the light bits back on top of
        // it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

        // 确保使用我们的布局扩展到系统栏下方
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )

        // 启用Edge-to-Edge
        try {
            // The try keeps any exception from the compat call from stopping the method, so the
            // icon appearance below is still applied.
            WindowCompat.setDecorFitsSystemWindows(window, false)
        } catch (e: Exception) {
            // 忽略可能的兼容性问题
        }

        // 设置系统栏图标颜色
        setSystemBarAppearance(window, isLightStatusBar, isLightNavigationBar)
    }

    /**
     * Android 9 (API 28) 设置
     */
    @Suppress("DEPRECATION")
    private fun setupAndroid9(
        window: Window,
        isLightStatusBar: Boolean,
        isLightNavigationBar: Boolean
    ) {
        // 如果设备有刘海屏，确保内容可以扩展到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The attributes are edited on the returned object and then assigned back; the
            // assignment is what pushes the new cutout mode to the window.
            val attributes = window.attributes
            // SHORT_EDGES lets content extend into a cutout on the short screen edges, in portrait
            // and landscape.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        }

        // 设置状态栏和导航栏颜色为透明
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // 确保使用全面屏模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // From here on the steps match the API 29 path: the same layout flags, the same
        // translucent-flag removal and the same systemUiVisibility value.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR)

        // 移除可能导致灰色背景的标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        // 清除强制非全屏标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

        // 确保使用我们的布局扩展到系统栏下方
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )

        // 设置系统栏图标颜色
        setSystemBarAppearance(window, isLightStatusBar, isLightNavigationBar)
    }

    /**
     * Android 9 以下设置
     */
    @Suppress("DEPRECATION")
    private fun setupAndroid8(
        window: Window,
        isLightStatusBar: Boolean,
        isLightNavigationBar: Boolean
    ) {
        // 设置状态栏和导航栏颜色为透明
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // 确保使用全面屏模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // Identical flag steps to setupAndroid9, since display cutouts are not handled on these
        // levels.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR)

        // 移除可能导致灰色背景的标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        // 清除强制非全屏标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

        // 确保使用我们的布局扩展到系统栏下方
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )

        // 设置系统栏图标颜色
        setSystemBarAppearance(window, isLightStatusBar, isLightNavigationBar)
    }

    /**
     * 设置系统栏外观
     */
    private fun setSystemBarAppearance(
        window: Window,
        isLightStatusBar: Boolean,
        isLightNavigationBar: Boolean
    ) {
        // The API chosen depends only on the SDK level, not on which setup method called in, so
        // the dialog paths use the same logic.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 使用新的 API
            val insetsController = WindowCompat.getInsetsController(window, window.decorView)
            // True asks for dark icons suited to a light bar; with the defaults, isLightStatusBar
            // false gives light status icons and isLightNavigationBar true gives dark navigation
            // icons.
            insetsController.isAppearanceLightStatusBars = isLightStatusBar
            insetsController.isAppearanceLightNavigationBars = isLightNavigationBar
        } else {
            // Android 10 及以下使用旧的 API
            @Suppress("DEPRECATION")
            var flags = window.decorView.systemUiVisibility

            // 状态栏图标颜色
            flags = if (isLightStatusBar) {
                // Each bit is set or cleared explicitly, so false also removes a light bit left
                // from before; e.g. LAYOUT_STABLE or LIGHT_STATUS_BAR with isLightStatusBar false
                // leaves LAYOUT_STABLE alone.
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }

            // 导航栏图标颜色 (Android 8.0+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // LIGHT_NAVIGATION_BAR exists from API 26, hence the guard; on older levels the
                // navigation icon argument has no effect.
                flags = if (isLightNavigationBar) {
                    flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                } else {
                    flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                }
            }

            // The combined value is written once, keeping the layout bits that were already set on
            // the decor view.
            window.decorView.systemUiVisibility = flags
        }
    }

    /**
     * 为根布局应用 WindowInsets
     * 自动处理状态栏和导航栏的内边距
     */
    fun applyWindowInsets(
        view: View,
        applyStatusBar: Boolean = true,
        applyNavigationBar: Boolean = true,
        useMargin: Boolean = false
    ) {
        // The listener sets absolute values on each dispatch, so repeated dispatches do not stack;
        // a later listener set on the same view replaces this one.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val statusBarHeight = if (applyStatusBar) getStatusBarHeight(insets) else 0
            val navigationBarHeight = if (applyNavigationBar) getNavigationBarHeight(insets) else 0

            // Margins are used only when asked for and when the view has MarginLayoutParams; e.g.
            // a view with plain LayoutParams gets padding even with useMargin true.
            if (useMargin && v.layoutParams is ViewGroup.MarginLayoutParams) {
                // 使用 margin 方式
                val params = v.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = statusBarHeight
                params.bottomMargin = navigationBarHeight
                // Reassigning layoutParams makes the view request a new layout so the changed
                // margins take effect.
                v.layoutParams = params
            } else {
                // 使用 padding 方式（推荐）
                v.setPadding(
                    v.paddingLeft,
                    statusBarHeight,
                    v.paddingRight,
                    navigationBarHeight
                )
            }
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
        // 立即请求应用insets，确保初始状态正确
        requestApplyInsets(view)
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(insets: WindowInsetsCompat): Int {
        // From API 30 only the status-bar inset type is read; below that systemWindowInsets.top is
        // used, which counts every system window on the top edge. Both pre-30 branches return the
        // same value.
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                // e.g. a 24dp status bar at density 3 gives 72 pixels; a hidden status bar gives 0
                // with getInsets.
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                // 对于 Android 10，使用传统方式
                @Suppress("DEPRECATION")
                insets.systemWindowInsets.top
            }
            else -> {
                @Suppress("DEPRECATION")
                insets.systemWindowInsets.top
            }
        }
    }

    /**
     * 获取导航栏高度
     */
    private fun getNavigationBarHeight(insets: WindowInsetsCompat): Int {
        // Only the bottom edge is read, so a navigation bar on the left or right side, as in some
        // landscape layouts, yields 0 here.
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                // Android 10 使用传统方式
                @Suppress("DEPRECATION")
                insets.systemWindowInsets.bottom
            }
            else -> {
                @Suppress("DEPRECATION")
                insets.systemWindowInsets.bottom
            }
        }
    }

    /**
     * 请求应用WindowInsets，确保正确的初始布局
     */
    private fun requestApplyInsets(view: View) {
        // Asks for a new inset pass so a listener installed after the first dispatch still
        // receives insets.
        ViewCompat.requestApplyInsets(view)

        // 对于某些情况，可能需要延迟请求，确保DecorView已经设置完成
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Below API 30 a second request is posted to run after the current message, when the
            // view is more likely to be attached; on API 30+ the single request above is the only
            // one.
            view.post {
                ViewCompat.requestApplyInsets(view)
            }
        }
    }

    /**
     * 为多个 View 分别应用 insets
     * 适用于分层设计的页面（如 header + content + bottom bar）
     *
     * @param statusBarView 需要预留状态栏空间的 View（通常是根布局）
     * @param navigationBarView 需要预留导航栏空间的 View（通常是底部导航等）
     * @param containerView 作为内容容器的 View
     */
    fun setupMultipleViews(
        statusBarView: View? = null,
        navigationBarView: View? = null,
        containerView: View? = null
    ) {
        // Each non-null view gets its own listener and null skips it; all three calls use padding,
        // never margins.
        statusBarView?.let {
            // 顶部容器：预留状态栏空间
            applyWindowInsets(it, applyStatusBar = true, applyNavigationBar = false, useMargin = false)
        }

        // Only the bottom padding follows the navigation bar here; the top padding becomes 0.
        navigationBarView?.let {
            // 底部导航：预留导航栏空间
            applyWindowInsets(it, applyStatusBar = false, applyNavigationBar = true, useMargin = false)
        }

        // Set up the same way as statusBarView: top padding from the status bar, bottom padding 0.
        containerView?.let {
            // 内容区域：预留状态栏空间，避免与状态栏重叠
            applyWindowInsets(it, applyStatusBar = true, applyNavigationBar = false, useMargin = false)
        }
    }

    /**
     * 设置自定义的 Insets 监听器
     * 用于需要更精细控制的场景
     *
     * @param view 目标 View
     * @param onInsetsChanged 当 insets 变化时的回调
     *                        参数: (statusBarHeight, navigationBarHeight, systemGestureInsets)
     */
    fun setCustomWindowInsetsListener(
        view: View,
        onInsetsChanged: (statusBarHeight: Int, navigationBarHeight: Int, systemGestureInsets: Insets) -> Unit
    ) {
        // No inset request is made here, so the callback first runs on the next dispatch for this
        // view.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val statusBarHeight = getStatusBarHeight(insets)
            val navigationBarHeight = getNavigationBarHeight(insets)

            // Gesture insets are read only on API 30+; earlier levels report Insets.NONE, which is
            // 0 on all four sides.
            val systemGestureInsets = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                insets.getInsets(WindowInsetsCompat.Type.systemGestures())
            } else {
                Insets.NONE
            }

            // Called on every dispatch, which can repeat the same values.
            onInsetsChanged(statusBarHeight, navigationBarHeight, systemGestureInsets)
            insets
        }
    }

    /**
     * 隐藏系统栏
     * 适用于全屏播放等场景
     */
    fun hideSystemBars(
        activity: Activity,
        hideStatusBar: Boolean = false,
        hideNavigationBar: Boolean = false
    ) {
        // Both flags default to false, so a call with the defaults leaves the bars as they are on
        // either branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val insetsController = WindowCompat.getInsetsController(
                activity.window,
                activity.window.decorView
            )

            if (hideStatusBar) {
                insetsController.hide(WindowInsetsCompat.Type.statusBars())
            }

            if (hideNavigationBar) {
                insetsController.hide(WindowInsetsCompat.Type.navigationBars())
                // This behavior is set only when the navigation bar is hidden: a swipe shows the
                // bars for a moment and they hide again.
                insetsController.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            var flags = activity.window.decorView.systemUiVisibility

            if (hideStatusBar) {
                // Bits are ORed into the current value, so the layout bits from the edge-to-edge
                // setup stay.
                flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN
            }

            if (hideNavigationBar) {
                flags = flags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        // IMMERSIVE_STICKY pairs with HIDE_NAVIGATION so a swipe brings the bars
                        // back only for a moment, as on the API 30 branch.
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }

            activity.window.decorView.systemUiVisibility = flags
        }
    }

    /**
     * 显示系统栏
     */
    fun showSystemBars(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val insetsController = WindowCompat.getInsetsController(
                activity.window,
                activity.window.decorView
            )
            // systemBars() covers the status, navigation and caption bars, so all of them are
            // shown, whichever were hidden.
            insetsController.show(WindowInsetsCompat.Type.systemBars())
        } else {
            // Writing VISIBLE, which is 0, replaces the whole value, so the layout-fullscreen and
            // light-icon bits set by enableEdgeToEdge are removed as well.
            @Suppress("DEPRECATION")
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(activity: Activity): Int {
        val decorView = activity.window.decorView
        // Root insets are null before the decor view is attached, so calling this too early, e.g.
        // in onCreate, returns 0.
        val insets = ViewCompat.getRootWindowInsets(decorView)
        return if (insets != null) {
            getStatusBarHeight(insets)
        } else {
            0
        }
    }

    /**
     * 获取导航栏高度
     */
    fun getNavigationBarHeight(activity: Activity): Int {
        val decorView = activity.window.decorView
        // Same null rule as getStatusBarHeight(activity): 0 until the decor view has insets.
        val insets = ViewCompat.getRootWindowInsets(decorView)
        return if (insets != null) {
            getNavigationBarHeight(insets)
        } else {
            0
        }
    }

    /**
     * 为Dialog启用Edge-to-Edge显示
     * @param dialog Dialog实例
     * @param isLightStatusBar 是否使用浅色状态栏图标（深色状态栏图标）
     * @param isLightNavigationBar 是否使用浅色导航栏图标
     */
    fun enableDialogEdgeToEdge(
        dialog: Dialog,
        isLightStatusBar: Boolean = false,
        isLightNavigationBar: Boolean = true
    ) {
        // A dialog without a window returns with nothing changed.
        val window = dialog.window ?: return

        when {
            // Only two branches here: any level below 30 takes the else path, which sets neither a
            // cutout mode nor the legacy systemUiVisibility layout bits.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> { // API 30+ (Android 11+)
                // 使用 WindowCompat 实现跨版本兼容
                WindowCompat.setDecorFitsSystemWindows(window, false)

                // 设置状态栏和导航栏颜色为透明
                window.statusBarColor = Color.TRANSPARENT
                window.navigationBarColor = Color.TRANSPARENT

                // 关闭系统栏对比度强制
                window.isStatusBarContrastEnforced = false
                window.isNavigationBarContrastEnforced = false
            }
            else -> { // API 30 以下
                // On this path decor fitting is turned off first, outside any try block, before
                // the colors and flags are set.
                WindowCompat.setDecorFitsSystemWindows(window, false)
                @Suppress("DEPRECATION")
                window.statusBarColor = Color.TRANSPARENT
                @Suppress("DEPRECATION")
                window.navigationBarColor = Color.TRANSPARENT

                @Suppress("DEPRECATION")
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // Only NO_LIMITS is added here; the activity path also adds LAYOUT_IN_SCREEN and
                // LAYOUT_INSET_DECOR.
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                @Suppress("DEPRECATION")
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                @Suppress("DEPRECATION")
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            }
        }

        // 设置系统栏图标颜色
        setSystemBarAppearance(window, isLightStatusBar, isLightNavigationBar)
    }

    /**
     * 为Dialog应用WindowInsets，处理状态栏和导航栏的边距
     * @param dialog Dialog实例
     * @param contentView Dialog的根布局
     * @param applyStatusBarInsets 是否应用状态栏边距
     * @param applyNavigationBarInsets 是否应用导航栏边距
     */
    fun applyDialogWindowInsets(
        dialog: Dialog,
        contentView: View,
        applyStatusBarInsets: Boolean = true,
        applyNavigationBarInsets: Boolean = true
    ) {
        // Top and bottom padding are set to the bar heights, replacing the layout's own values,
        // and no inset request is made, so they apply on the next dispatch.
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { view, windowInsets ->
            val statusBarHeight = if (applyStatusBarInsets) {
                getStatusBarHeight(windowInsets)
            } else 0

            // With applyNavigationBarInsets false the bottom padding becomes 0, not the original
            // value.
            val navigationBarHeight = if (applyNavigationBarInsets) {
                getNavigationBarHeight(windowInsets)
            } else 0

            // 应用边距
            view.setPadding(
                view.paddingLeft,
                statusBarHeight,
                view.paddingRight,
                navigationBarHeight
            )

            windowInsets
        }
    }

    /**
     * 为BottomSheetDialog专门启用Edge-to-Edge显示
     * @param bottomSheetDialog BottomSheetDialog实例
     * @param isLightStatusBar 是否使用浅色状态栏图标
     * @param isLightNavigationBar 是否使用浅色导航栏图标
     */
    fun enableBottomSheetEdgeToEdge(
        bottomSheetDialog: BottomSheetDialog,
        isLightStatusBar: Boolean = false,
        isLightNavigationBar: Boolean = true
    ) {
        // A sheet without a window returns with nothing changed.
        val window = bottomSheetDialog.window ?: return

        // 调用通用的Dialog边到边处理
        enableDialogEdgeToEdge(
            object : Dialog(bottomSheetDialog.context) {
                // A wrapper Dialog on the sheet's context returns the sheet's own window, so
                // enableDialogEdgeToEdge edits the real sheet window; the wrapper itself is not
                // shown here.
                override fun getWindow(): Window = window
            },
            isLightStatusBar,
            isLightNavigationBar
        )
    }

    /**
     * 为BottomSheetDialog应用WindowInsets，优化底部导航处理
     * @param bottomSheetDialog BottomSheetDialog实例
     * @param contentView Dialog的根布局
     * @param handleNavigationBar 是否处理导航栏边距
     */
    fun applyBottomSheetWindowInsets(
        bottomSheetDialog: BottomSheetDialog,
        contentView: View,
        handleNavigationBar: Boolean = true
    ) {
        // 为BottomSheetDialog的特殊处理
        val parentLayout = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
        // design_bottom_sheet is the Material sheet container; if no view with that id is found,
        // this step is skipped and only the content padding below is set.
        parentLayout?.let { sheet ->
            ViewCompat.setOnApplyWindowInsetsListener(sheet) { view, windowInsets ->
                val navigationBarHeight = getNavigationBarHeight(windowInsets)

                // 为BottomSheet容器应用负的边距，让内容可以延伸到导航栏区域
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.bottomMargin = -navigationBarHeight
                    // A negative bottom margin equal to the bar height pulls the sheet down behind
                    // the navigation bar; e.g. a 48px bar gives bottomMargin -48. It is set
                    // whatever handleNavigationBar says.
                    view.layoutParams = params
                }

                // Returned unchanged so the content view inside the sheet still receives the
                // insets.
                windowInsets
            }
        }

        // 处理内容视图的边距
        val initialPaddingBottom = contentView.paddingBottom
        // The bottom padding from before the first dispatch is captured above, so repeated
        // dispatches add the bar height once; e.g. 16px layout padding and a 48px bar stay at 64
        // every time.
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { view, windowInsets ->
            val navigationBarHeight = if (handleNavigationBar) {
                // With handleNavigationBar false the padding resets to the captured original.
                getNavigationBarHeight(windowInsets)
            } else 0

            // 为内容添加底部padding，避免被导航栏遮挡
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                initialPaddingBottom + navigationBarHeight
            )

            windowInsets
        }
    }

    /**
     * 智能Dialog适配 - 一站式解决方案
     * 启用边到边显示，并按需应用智能边距处理
     * @param dialog Dialog实例
     * @param isLightStatusBar 是否使用浅色状态栏图标
     * @param isLightNavigationBar 是否使用浅色导航栏图标
     * @param useSmartInsets 是否使用智能边距处理
     */
    fun setupDialogEdgeToEdge(
        dialog: Dialog,
        isLightStatusBar: Boolean = false,
        isLightNavigationBar: Boolean = true,
        useSmartInsets: Boolean = true
    ) {
        // 1. 启用Edge-to-Edge显示
        enableDialogEdgeToEdge(dialog, isLightStatusBar, isLightNavigationBar)

        // 2. 智能应用WindowInsets
        if (useSmartInsets) {
            // If no view with the content id is found, only the window setup above applies.
            dialog.findViewById<View>(android.R.id.content)?.let { contentView ->
                applySmartDialogInsets(dialog, contentView)
            }
        }
    }

    /**
     * 智能Dialog WindowInsets应用
     * 根据布局结构自动适配标题和按钮区域
     */
    fun applySmartDialogInsets(dialog: Dialog, rootView: View) {
        // Captured once, before any dispatch, so each pass computes from the original rather than
        // from the previous result.
        val initialPaddingBottom = rootView.paddingBottom
        // The maps remember each title and button view's original padding on first use; they live
        // as long as the listener.
        val initialTitlePaddingTop = HashMap<View, Int>()
        val initialButtonsPaddingBottom = HashMap<View, Int>()
        // Per dispatch: root bottom padding grows by the navigation bar, then a found title gets
        // the status bar on top and a found button container gets the navigation bar at the
        // bottom. No inset request is made here.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, windowInsets ->
            val statusBarHeight = getStatusBarHeight(windowInsets)
            val navigationBarHeight = getNavigationBarHeight(windowInsets)

            // 为底部区域应用导航栏边距
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                initialPaddingBottom + navigationBarHeight
            )

            // 查找标题区域并应用状态栏处理
            adaptDialogTitle(view, statusBarHeight, initialTitlePaddingTop)

            // 查找按钮区域并应用导航栏处理
            adaptDialogButtons(view, navigationBarHeight, initialButtonsPaddingBottom)

            windowInsets
        }
    }

    /**
     * 智能标题处理
     */
    private fun adaptDialogTitle(rootView: View, statusBarHeight: Int, initialPaddingTop: MutableMap<View, Int>) {
        // 搜索可能的标题容器
        val titleCandidates = arrayOf(
            "dialog_title", "title", "tv_title", "toolbar"
        )

        // Names are tried in array order and only the first that resolves to a view under rootView
        // is padded; e.g. with both "title" and "toolbar" present, only "title" changes.
        for (titleId in titleCandidates) {
            // getOrPut stores the original top padding on first sight, so a second dispatch with a
            // 72px status bar still gives original plus 72, not plus 144.
            findViewByIdName(rootView, titleId)?.let { titleView ->
                // 为标题区域添加状态栏高度的顶部间距
                titleView.setPadding(
                    titleView.paddingLeft,
                    initialPaddingTop.getOrPut(titleView) { titleView.paddingTop } + statusBarHeight,
                    titleView.paddingRight,
                    titleView.paddingBottom
                )
                // The return inside the let lambda leaves adaptDialogTitle itself, not just the
                // lambda.
                return // 只处理第一个找到的标题
            }
        }
    }

    /**
     * 智能按钮处理
     */
    private fun adaptDialogButtons(rootView: View, navigationBarHeight: Int, initialPaddingBottom: MutableMap<View, Int>) {
        // 搜索可能的按钮容器
        val buttonCandidates = arrayOf(
            "dialog_buttons", "button_container", "ll_buttons", "actions"
        )

        // Same first-match rule as the title search, in the order of buttonCandidates.
        for (buttonId in buttonCandidates) {
            // The original bottom padding is stored once per view, so repeated dispatches add the
            // navigation bar height only once.
            findViewByIdName(rootView, buttonId)?.let { buttonView ->
                // 为按钮区域应用导航栏高度的底部间距
                buttonView.setPadding(
                    buttonView.paddingLeft,
                    buttonView.paddingTop,
                    buttonView.paddingRight,
                    initialPaddingBottom.getOrPut(buttonView) { buttonView.paddingBottom } + navigationBarHeight
                )
                // Leaves adaptDialogButtons at once, so later candidate names are not tried.
                return // 只处理第一个找到的按钮容器
            }
        }
    }

    /**
     * 根据ID名称查找View
     * 避免依赖具体的R文件
     */
    private fun findViewByIdName(rootView: View, idName: String): View? {
        // getIdentifier looks the name up in the app's own package and returns 0 when there is no
        // such id; a found id is then searched for only under rootView.
        return try {
            val context = rootView.context
            val resourceId = context.resources.getIdentifier(
                idName, "id", context.packageName
            )
            if (resourceId != 0) {
                rootView.findViewById(resourceId)
            } else null
        } catch (e: Exception) {
            // Any exception from the lookup is treated as not found.
            null
        }
    }

    /**
     * 底部Dialog适配方案
     * @param dialog Dialog实例
     * @param isLightStatusBar 是否使用浅色状态栏图标
     * @param isLightNavigationBar 是否使用浅色导航栏图标
     */
    fun setupBottomDialogEdgeToEdge(
        dialog: Dialog,
        isLightStatusBar: Boolean = false,
        isLightNavigationBar: Boolean = true
    ) {
        // With no window the edge-to-edge step is skipped, but the content listener below is still
        // installed.
        val window = dialog.window

        // 1. 基础Edge-to-Edge设置
        if (window != null) {
            enableDialogEdgeToEdge(dialog, isLightStatusBar, isLightNavigationBar)
            // Below API 30 enableDialogEdgeToEdge already adds this flag; on API 30+ this is the
            // only place the dialog path adds it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        // 2. 处理内容区域的底部边距
        dialog.findViewById<View>(android.R.id.content)?.let { contentView ->
            ViewCompat.setOnApplyWindowInsetsListener(contentView) { view, windowInsets ->
                val navigationBarHeight = getNavigationBarHeight(windowInsets)

                // 为内容添加底部padding，避免被导航栏遮挡
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    navigationBarHeight
                )

                // Returned unchanged after the bottom padding was set to the bar height alone,
                // which replaces rather than adds to the layout's own bottom padding.
                windowInsets
            }
        }
    }

    /**
     * BottomSheetDialog 边到边适配
     * @param bottomSheetDialog BottomSheetDialog实例
     * @param contentView Dialog的根布局
     * @param isLightStatusBar 是否使用浅色状态栏图标
     * @param isLightNavigationBar 是否使用浅色导航栏图标
     */
    fun setupBottomSheetEdgeToEdge(
        bottomSheetDialog: BottomSheetDialog,
        contentView: View,
        isLightStatusBar: Boolean = false,
        isLightNavigationBar: Boolean = true
    ) {
        // 使用BottomSheet专用的边到边处理
        enableBottomSheetEdgeToEdge(bottomSheetDialog, isLightStatusBar, isLightNavigationBar)

        // 应用智能的WindowInsets处理
        applyBottomSheetWindowInsets(bottomSheetDialog, contentView, true)
    }

    /**
     * PopupWindow专属Edge-to-Edge适配
     * 设置PopupWindow的基本属性
     * @param popupWindow PopupWindow实例
     * @param contentView PopupWindow的内容视图
     * @param isLightStatusBar 是否使用浅色状态栏图标
     * @param isLightNavigationBar 是否使用浅色导航栏图标
     */
    fun enablePopupWindowEdgeToEdge(
        popupWindow: PopupWindow,
        contentView: View,
        isLightStatusBar: Boolean = false,
        isLightNavigationBar: Boolean = true
    ) {
        // 设置PopupWindow的基本属性以支持Edge-to-Edge
        popupWindow.apply {
            // 设置背景为null，避免系统默认背景干扰
            setBackgroundDrawable(null)

            // 点击外部可关闭，并获取焦点
            isOutsideTouchable = true
            // With focus the popup receives key events such as back, and outside touches dismiss
            // it; the sub-panel type places it as a panel attached to its parent window.
            isFocusable = true

            // 设置窗口类型，确保在正确的层级显示
            windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
        }
    }

    /**
     * 应用PopupWindow的WindowInsets处理
     * @param popupWindow PopupWindow实例
     * @param contentView PopupWindow的内容视图
     * @param anchorView 锚点视图，用于判断显示位置
     * @param applyStatusBarInsets 是否应用状态栏边距
     * @param applyNavigationBarInsets 是否应用导航栏边距
     */
    fun applyPopupWindowInsets(
        popupWindow: PopupWindow,
        contentView: View,
        anchorView: View,
        applyStatusBarInsets: Boolean = true,
        applyNavigationBarInsets: Boolean = true
    ) {
        // The original paddings are captured before the listener, so each dispatch first resets to
        // them and then adds the amounts based on position, keeping the result from growing.
        val initialPaddingTop = contentView.paddingTop
        val initialPaddingBottom = contentView.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { view, windowInsets ->
            val statusBarHeight = if (applyStatusBarInsets) {
                getStatusBarHeight(windowInsets)
            } else 0

            val navigationBarHeight = if (applyNavigationBarInsets) {
                getNavigationBarHeight(windowInsets)
            } else 0

            // PopupWindow的边距处理需要考虑其显示位置
            view.setPadding(view.paddingLeft, initialPaddingTop, view.paddingRight, initialPaddingBottom)
            // Must run after the reset above, since adjustPopupWindowPadding adds to the current
            // padding.
            adjustPopupWindowPadding(view, statusBarHeight, navigationBarHeight, anchorView)

            windowInsets
        }

        // 请求应用insets
        requestApplyInsets(contentView)
    }

    /**
     * 调整PopupWindow的边距
     * 根据PopupWindow的显示位置智能调整边距
     */
    private fun adjustPopupWindowPadding(
        contentView: View,
        statusBarHeight: Int,
        navigationBarHeight: Int,
        anchorView: View
    ) {
        // 获取锚点位置信息
        val location = IntArray(2)
        // Screen coordinates of the anchor's top-left corner; location[1] is its top edge in
        // pixels.
        anchorView.getLocationOnScreen(location)

        // 获取屏幕尺寸
        val displayMetrics = contentView.context.resources.displayMetrics
        val screenHeight = displayMetrics.heightPixels

        // 判断PopupWindow是在顶部还是底部显示
        val isShowingAtTop = location[1] < screenHeight / 3
        // The anchor's top is compared with the screen thirds: e.g. a height of 2400 gives 800 and
        // 1600, so an anchor at y=500 counts as top, one at y=1700 as bottom, and one at y=1200
        // gets no extra padding.
        val isShowingAtBottom = location[1] > screenHeight * 2 / 3

        // 根据显示位置应用相应的边距
        val topPadding = if (isShowingAtTop) statusBarHeight else 0
        // Added to the current padding, which the caller has just reset, so each side ends at its
        // original value plus at most one bar height.
        val bottomPadding = if (isShowingAtBottom) navigationBarHeight else 0

        // 应用边距
        contentView.setPadding(
            contentView.paddingLeft,
            contentView.paddingTop + topPadding,
            contentView.paddingRight,
            contentView.paddingBottom + bottomPadding
        )
    }

    /**
     * 便捷方法：完整的PopupWindow Edge-to-Edge设置
     * @param popupWindow PopupWindow实例
     * @param contentView PopupWindow内容视图
     * @param anchorView 锚点视图
     * @param isLightStatusBar 是否使用浅色状态栏图标
     * @param isLightNavigationBar 是否使用浅色导航栏图标
     */
    fun setupPopupWindowEdgeToEdge(
        popupWindow: PopupWindow,
        contentView: View,
        anchorView: View,
        isLightStatusBar: Boolean = false,
        isLightNavigationBar: Boolean = true
    ) {
        // 1. 启用PopupWindow的Edge-to-Edge支持
        enablePopupWindowEdgeToEdge(popupWindow, contentView, isLightStatusBar, isLightNavigationBar)

        // 2. 应用WindowInsets处理
        applyPopupWindowInsets(popupWindow, contentView, anchorView, true, true)
    }

    /**
     * 处理下拉菜单类型的PopupWindow
     * 针对Spinner Dropdown等特殊场景
     * @param popupWindow PopupWindow实例
     * @param contentView 下拉内容视图
     * @param anchorView 锚点视图（通常是Spinner等）
     */
    fun setupDropdownPopupWindowEdgeToEdge(
        popupWindow: PopupWindow,
        contentView: View,
        anchorView: View
    ) {
        // 下拉菜单的特殊处理
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { view, windowInsets ->
            val statusBarHeight = getStatusBarHeight(windowInsets)
            // Heights are read on every dispatch, and the anchor position is read again each time
            // as well.
            val navigationBarHeight = getNavigationBarHeight(windowInsets)

            // 获取锚点视图在屏幕中的位置
            val location = IntArray(2)
            // location[1] is the anchor's top edge in screen pixels.
            anchorView.getLocationOnScreen(location)

            // 获取屏幕尺寸
            val displayMetrics = view.context.resources.displayMetrics
            val screenHeight = displayMetrics.heightPixels

            // 计算下拉菜单的高度
            val menuHeight = view.measuredHeight

            // 判断是否需要避开状态栏或导航栏
            val spaceBelow = screenHeight - location[1] - anchorView.height
            // spaceBelow runs from the anchor's bottom to the screen bottom, spaceAbove from the
            // screen top to the anchor's top; until the content has been measured, menuHeight is 0
            // and the upward test below fails.
            val spaceAbove = location[1]

            // Top padding applies only when the menu fits above but not below; e.g. screen 2400,
            // anchor top 2000, anchor height 100, menu 600: below is 300 and above is 2000, so it
            // gets the status bar padding.
            val topPadding = if (spaceBelow < menuHeight && spaceAbove > menuHeight) {
                statusBarHeight // 向上展开时避开状态栏
            } else 0

            // Bottom padding applies when a menu under the anchor would reach into the navigation
            // bar; e.g. screen 2400, bar 120, anchor top 1500, height 100, menu 800: 2400 exceeds
            // 2280, so padding is added.
            val bottomPadding = if (location[1] + anchorView.height + menuHeight > screenHeight - navigationBarHeight) {
                navigationBarHeight // 可能被遮挡时避开导航栏
            } else 0

            // Both values replace the view's own top and bottom padding rather than adding to
            // them.
            view.setPadding(
                view.paddingLeft,
                topPadding,
                view.paddingRight,
                bottomPadding
            )

            windowInsets
        }

        // Triggers the first pass right away, with the delayed repeat below API 30.
        requestApplyInsets(contentView)
    }

    /**
     * 兼容性WindowInsets应用
     * 按需为状态栏和导航栏设置上下内边距，左右内边距置为0
     * @param view 目标View
     * @param applyStatusBarInsets 是否应用状态栏边距
     * @param applyNavigationBarInsets 是否应用导航栏边距
     * @param applySystemGestureInsets 系统手势区域边距（当前未使用）
     */
    fun applyWindowInsetsCompat(
        view: View,
        applyStatusBarInsets: Boolean = true,
        applyNavigationBarInsets: Boolean = true,
        applySystemGestureInsets: Boolean = false
    ) {
        // Each dispatch forces left and right padding to 0 and replaces top and bottom; no inset
        // request is made, so it applies on the next dispatch.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
            val statusBarHeight = if (applyStatusBarInsets) {
                getStatusBarHeight(windowInsets)
            } else 0

            val navigationBarHeight = if (applyNavigationBarInsets) {
                getNavigationBarHeight(windowInsets)
            } else 0

            v.setPadding(
                0,
                statusBarHeight,
                0,
                navigationBarHeight
            )

            windowInsets
        }
    }

    /**
     * 设置兼容的窗口边距处理
     * @param statusBarView 状态栏占位视图或需要处理状态栏边距的视图
     * @param navigationBarView 需要处理导航栏边距的视图
     * @param containerView 内容容器视图
     */
    fun setupCompatWindowInsets(
        statusBarView: View? = null,
        navigationBarView: View? = null,
        containerView: View? = null
    ) {
        // 为状态栏视图设置边距
        statusBarView?.let { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                val statusBarHeight = getStatusBarHeight(insets)
                // Only the top padding is kept; all other sides become 0.
                v.setPadding(0, statusBarHeight, 0, 0)
                insets
            }
        }

        // 为导航栏视图设置边距（底部导航）
        navigationBarView?.let { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                val navigationBarHeight = getNavigationBarHeight(insets)

                // 对于BottomNavigationView，使用padding方式
                if (view is BottomNavigationView) {
                    // The type check uses the captured view, which is the same object as v.
                    v.setPadding(0, 0, 0, navigationBarHeight)
                } else {
                    // 对于普通视图，使用margin方式
                    val params = v.layoutParams
                    // Other views take a bottom margin when their layout params allow it, else
                    // padding; the margin is absolute, e.g. a 48px bar gives bottomMargin 48
                    // regardless of the layout's value.
                    if (params is ViewGroup.MarginLayoutParams) {
                        params.bottomMargin = navigationBarHeight
                        v.layoutParams = params
                    } else {
                        v.setPadding(0, 0, 0, navigationBarHeight)
                    }
                }
                insets
            }
        }

        // 为内容容器预留状态栏空间
        containerView?.let { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                val statusBarHeight = getStatusBarHeight(insets)
                // Same as the status bar view: top padding from the status bar, every other side
                // set to 0.
                v.setPadding(0, statusBarHeight, 0, 0)
                insets
            }
        }
    }
}
