/*
 * Base activity that inflates a view binding and creates the subclass's presenter inside onCreate.
 * It attaches itself to that presenter as view V, then runs initData, initView and setListener in
 * that order. It looks up optional shared title-bar views by id (a back image and a title text),
 * keeps one reusable loading dialog and builds confirm/cancel tips dialogs. Bar styling takes one
 * of two paths: below Android 15 ImmersionBar colours the bars, while on Android 15 and later
 * EdgeToEdgeHelper enables edge-to-edge and applies the window insets to the root view.
 */
package com.sydalix.base

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.sydalix.camera.R
import com.sydalix.dialog.LoadingDialog
import com.sydalix.dialog.TipsDialog
import com.sydalix.util.EdgeToEdgeHelper

abstract class BaseKdActivity<VB : ViewBinding, V, T : BasePresenter<V>> : FragmentActivity(), IFragmentResultApi {
    /**
     * Assigned once in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: T
        protected set

    protected var mBinding: VB? = null

    /**
     * Non-null view of mBinding; usable from the moment getViewBinding returns in onCreate.
     */
    val binding: VB
        get() = mBinding!!

    /**
     * Created lazily by showWaitDialog and reused across calls; dismissed and cleared in
     * onDestroy.
     */
    private var mWaitingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = getViewBinding(layoutInflater)
        setContentView(binding.root)
        // Bar styling is applied right after the content view is set; subclasses can override it
        // to change or skip the ImmersionBar setup.
        changeStatusBarStatus()
        mPresenter = createPresenter()
        mPresenter.lifecycle = lifecycle
        @Suppress("UNCHECKED_CAST")
        mPresenter.attachView(this as V)
        // findViewById yields null when the layout has no iv_back, so the safe call simply skips
        // the back-button hookup.
        val back = binding.root.findViewById<ImageView>(R.id.iv_back)

        back?.setOnClickListener {
            onBackClick()
        }

        // The presenter is already attached at this point, so initData may start presenter calls.
        initData()
        initView()
        setListener()

        // Both conditions must hold: a subclass returning false keeps the default window even on
        // Android 15, and older devices rely on changeStatusBarStatus instead.
        if (usingEdgeToEdgeTheme()) {
            if (isAndroid15()) setupEdgeToEdge()
        }

    }

    open fun changeStatusBarStatus() {
        if (!isAndroid15()) {
            ImmersionBar.with(this, false).fitsSystemWindows(true).statusBarColor(R.color.base_status_bar_color).navigationBarColor(R.color.base_status_bar_color).init()
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed before the window goes away, so it is not left attached to a
        // destroyed activity.
        mWaitingDialog?.dismiss()
        mWaitingDialog = null
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onRequestKeysFragmentResult(requestKey: String, result: Bundle) {}

    override fun onGlobalFragmentResult(result: Bundle) {}

    protected abstract fun createPresenter(): T
    protected abstract fun getViewBinding(inflater: LayoutInflater): VB

    protected abstract fun initView()
    protected abstract fun initData()
    protected abstract fun setListener()

    protected fun setTitle(title: String) {
        val titleView = binding.root.findViewById<TextView>(R.id.tv_title)
        if (titleView != null) {
            titleView.text = title
        }
    }

    open fun showWaitDialog(text: String?) {
        // Once the activity is finishing, the call does nothing.
        if (isFinishing) {
            return
        }
        // runOnUiThread lets background threads call this; on the main thread the block runs at
        // once.
        runOnUiThread {
            if (mWaitingDialog == null) {
                val dialog = LoadingDialog(this)
                mWaitingDialog = dialog

                // Key events come as down and up pairs; only ACTION_DOWN is handled, so one back
                // press calls onBackPressed once. Other keys return false and keep the dialog's
                // default handling.
                dialog.setOnKeyListener { _, keyCode, event ->
                    if (event.action != KeyEvent.ACTION_DOWN) {
                        return@setOnKeyListener false
                    }
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onBackPressed()
                        true
                    } else {
                        false
                    }
                }

            }

            // A null text becomes an empty message; repeated calls only update and reshow the same
            // dialog instance.
            mWaitingDialog?.setMessage(text ?: "")
            mWaitingDialog?.show()

        }
    }

    fun hideWaitDialog() {
        mWaitingDialog?.dismiss()
    }

    /**
     * Only the confirm action is wired here; the six-argument overload also takes a cancel action.
     */
    protected open fun showCommonDialog(
        title: String?, content: String?, confirmText: String?, cancelText: String?, runOk: Runnable?
    ): TipsDialog {
        return TipsDialog.Builder(this).setTitle(title).setContent(content)
            .setBackGroundColor(getColor(R.color.black_3e)).setRadius(14).setConfirmText(confirmText)
            .setCancelText(cancelText).setCanceledOnTouchOutside(false).setClickDismiss(true)
            .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                override fun confirmClick() {
                    runOk?.run()
                }
            }).builder()
    }

    protected open fun showCommonDialog(
        title: String?, content: String?, confirmText: String?, cancelText: String?, runOk: Runnable?,
        runCancel: Runnable?
    ): TipsDialog {
        return TipsDialog.Builder(this).setTitle(title).setContent(content)
            .setBackGroundColor(getColor(R.color.black_3e)).setRadius(14).setConfirmText(confirmText)
            .setCancelText(cancelText).setCanceledOnTouchOutside(false).setClickDismiss(true)
            .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                override fun confirmClick() {
                    runOk?.run()
                }

                override fun cancelClick() {
                    runCancel?.run()
                }
            }).builder()
    }

    protected fun isAndroid15(): Boolean {
        // VANILLA_ICE_CREAM is API level 35, Android 15.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
    }

    /**
     * Does nothing on Android 15 and later. Below that, i is a colour resource applied to both
     * bars, and titleView is handed to ImmersionBar as the title bar.
     */
    fun setStatusBarStatus(i: Int, titleView: View) {
        if (!isAndroid15()) {
            ImmersionBar.with(this).statusBarColor(i).navigationBarColor(i)
                .titleBar(titleView).init()
        }
    }

    /**
     * This is the default action of the optional iv_back button; subclasses override it to
     * intercept leaving.
     */
    open fun onBackClick() {
        finish()
    }

    protected open fun usingEdgeToEdgeTheme(): Boolean {
        return true
    }

    /**
     * Both bars are passed as non-light because the two flag methods return false; the insets for
     * the status and navigation bars are applied to the binding root.
     */
    private fun setupEdgeToEdge() {
        EdgeToEdgeHelper.enableEdgeToEdge(
            this, isLightStatusBar(), isLightNavigationBar()
        )
        EdgeToEdgeHelper.applyWindowInsets(
            binding.root, applyStatusBar = true, applyNavigationBar = true
        )
    }

    private fun isLightStatusBar(): Boolean {
        return false
    }

    private fun isLightNavigationBar(): Boolean {
        return false
    }


}
