/*
 * Base activity for view-model screens. onCreate gets a binding from binding() and sets its root
 * as content. It then calls setup before changeStatusBarStatus and the optional edge-to-edge
 * setup. The loading indicators and observation of a view model's loading state are forwarded to a
 * BaseViewDelegate. onStart and onStop measure how long the page was visible and report it through
 * onLeave. A warn-dialog helper builds, shows and returns a non-cancelable dialog that closes
 * itself after either button.
 */
package com.sydalix.base

import android.app.Activity
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.camera.R
import com.sydalix.dialog.TipsDialog
import com.sydalix.util.EdgeToEdgeHelper
import com.sydalix.util.ViewBindingUtils
import com.sydalix.viewmodel.BaseViewModel

// T 是 viewBinding
abstract class BaseVMActivity<T : ViewBinding> : FragmentActivity(), BaseView {
    /**
     * Assigned only when binding() returns non-null; a subclass that returns null must not read
     * it.
     */
    protected lateinit var binding: T

    /**
     * Wall-clock time in milliseconds of the last onStart; onStop subtracts it to get the stay
     * time.
     */
    private var enterTime = 0L

    private val delegate = BaseViewDelegate()

    /**
     * The default asks ViewBindingUtils for a binding of T with no parent; override it to supply
     * the binding directly, or return null to skip setContentView.
     */
    protected open fun binding(): T? {
        return ViewBindingUtils.binding(this, layoutInflater, null, false)
    }

    protected abstract fun setup()

    open fun changeStatusBarStatus() {
        if (!isAndroid15()) {
            ImmersionBar.with(this, false).statusBarColor(R.color.base_status_bar_color)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.base_status_bar_color).init()
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binder = binding()
        if (binder != null) {
            binding = binder
            setContentView(binder.root)
        }

        // setup runs after setContentView, so views in the binding already exist.
        setup()
        changeStatusBarStatus()

        if (usingEdgeToEdgeTheme()) {
            if (isAndroid15()) setupEdgeToEdge()
        }
    }

    override fun showLoading(activity: Activity) {
        delegate.showLoading(activity)
    }

    override fun hideLoading() {
        delegate.hideLoading()
    }

    override fun showConnectLoading() {
        delegate.showConnectLoading()
    }

    override fun hideConnectLoading() {
        delegate.hideConnectLoading()
    }

    override fun onStart() {
        super.onStart()
        enterTime = System.currentTimeMillis()
    }

    override fun observerLoadingStatus(lifecycleOwner: LifecycleOwner, viewModel: BaseViewModel) {
        delegate.observerLoadingStatus(lifecycleOwner, viewModel)
    }

    override fun onStop() {
        super.onStop()
        // For example, onStart at 10_000 ms and onStop at 12_500 ms gives a stayTime of 2_500.
        // enterTime is reset on each onStart, so every visible stretch is reported on its own.
        val stayTime = System.currentTimeMillis() - enterTime
        onLeave(stayTime)
    }

    /**
     * Called when the activity stops, with the time spent on the page since onStart.
     */
    open fun onLeave(stayTime: Long) {}


    /**
     * Is Android 15
     *
     * @return true if running on Android 15 or later
     */
    protected fun isAndroid15(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
    }

    protected open fun usingEdgeToEdgeTheme(): Boolean {
        return true
    }

    /**
     * Null or empty content and cancelText are not passed to the builder. The dialog is shown
     * before it is returned, and setCancelable(false) keeps the back key from cancelling it.
     */
    protected fun showWarnDialog(
        title: String,
        content: String? = "",
        okText: String? = "",
        cancelText: String? = "",
        confirmTextColor : Int?= null ,
        onOk: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ) : TipsDialog {
        // Declared before the listener so the listener can capture it; it is assigned when
        // builder() returns, before the dialog is shown or clicked.
        var dialog: TipsDialog? = null
        var dialogB = TipsDialog.Builder(this)
            .apply {
                // confirmTextColor is a colour resource id, resolved through getColor.
                if (confirmTextColor != null){
                    setConfirmTextColor(
                        getColor(confirmTextColor)
                    )
                }
            }
            .setTitle(title)
            .setConfirmText(okText)
        if (!content.isNullOrEmpty()) {
            dialogB.setContent(content)
        }
        if (!cancelText.isNullOrEmpty()) {
            dialogB.setCancelText(cancelText)
        }
        dialog = dialogB.setRadius(14)
            .setBackGroundColor(resources.getColor(R.color.black_3e))
            .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                override fun confirmClick() {
                    onOk?.invoke()
                    // The callback runs first and the dialog is dismissed afterwards, for both
                    // buttons.
                    dialog?.dismiss()

                }

                override fun cancelClick() {
                    onCancel?.invoke()
                    dialog?.dismiss()
                }
            })
            .builder()

        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    /**
     * Same edge-to-edge path as the other base activity: both bars are passed as non-light, and
     * the insets are applied to binding.root.
     */
    private fun setupEdgeToEdge() {
        // 使用我们的 EdgeToEdgeHelper 来处理兼容性
        EdgeToEdgeHelper.enableEdgeToEdge(
            this,
            isLightStatusBar(),
            isLightNavigationBar()
        )
        EdgeToEdgeHelper.applyWindowInsets(
            binding.root,
            applyStatusBar = true,
            applyNavigationBar = true
        )
    }

    /**
     * 检查状态栏是否为浅色模式
     */
    private fun isLightStatusBar(): Boolean {
        return false
    }

    /**
     * 检查导航栏是否为浅色模式
     */
    private fun isLightNavigationBar(): Boolean {
        // 暂时使用与状态栏相同的逻辑
        return false
    }

}
