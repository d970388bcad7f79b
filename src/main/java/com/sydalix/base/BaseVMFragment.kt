/*
 * Base fragment that inflates a ViewBinding of type T, then hands control to the subclass through
 * setup(). It also manages the dialogs a camera screen needs: a connecting dialog and a waiting
 * dialog, each created once and reused, plus a one-off warning dialog. Loading calls from BaseView
 * are forwarded to a BaseViewDelegate. ImmersionBar styling is attached to the connecting dialog
 * when it is created and destroyed with the view. Open and close transactions get fixed fade
 * animations.
 */
package com.sydalix.base

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.transition.ChangeBounds
import android.transition.ChangeImageTransform
import android.transition.ChangeTransform
import android.transition.TransitionSet

import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding

import com.gyf.immersionbar.ImmersionBar
import com.sydalix.camera.R
import com.sydalix.dialog.CameraConnectingDialog
import com.sydalix.dialog.LoadingDialog
import com.sydalix.dialog.TipsDialog
import com.sydalix.util.ViewBindingUtils
import com.sydalix.viewmodel.BaseViewModel

abstract class BaseVMFragment<T : ViewBinding> : LazyFragment(), BaseView {

    /**
     * Assigned in onCreateView; reading it before then, or after inflation threw, raises
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: T
        protected set

    /**
     * Created on the first showConnectDialog call and kept for reuse; dismissing it does not clear
     * it.
     */
    protected var mConnectingDialog: CameraConnectingDialog? = null
    /**
     * Created inside showWaitDialog on the UI thread and reused; hideWaitDialog dismisses it but
     * keeps the instance.
     */
    private var mWaitingDialog: LoadingDialog? = null

    private val baseViewDelegate = BaseViewDelegate()

    /**
     * One TransitionSet serves as both the enter and the return shared-element transition, so both
     * directions animate identically; ORDERING_TOGETHER runs the bounds, transform and image
     * changes in parallel.
     */
    init {
        TransitionSet()
            .apply {
                ordering = TransitionSet.ORDERING_TOGETHER
                addTransition(ChangeBounds())
                    .addTransition(ChangeTransform())
                    .addTransition(ChangeImageTransform())
            }.also {
                sharedElementEnterTransition = it
                sharedElementReturnTransition = it
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Any inflation failure yields a null view, leaving binding uninitialized.
        return try {
            binding = binding(inflater, container, false)
            binding.root
        } catch (e: java.lang.Exception) {
            return null
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setup() runs only after binding holds the inflated root, so subclasses can reach their
        // views there.
        setup()
    }

    /**
     * attachToParent is false because the fragment manager adds the returned root to container
     * itself.
     */
    private fun binding(inflater: LayoutInflater, container: ViewGroup?, boolean: Boolean) =
        ViewBindingUtils.binding<T>(this, inflater, container, boolean)

    /**
     * 连接dialog的动画
     */
    protected open fun setConnectAnimation(dialog: CameraConnectingDialog) {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs only if a connecting dialog was ever built, releasing the ImmersionBar registered
        // for it in showConnectDialog.
        mConnectingDialog?.apply { ImmersionBar.destroy(requireActivity(), this) }
    }
    /**
     * 视图创建后的初始化
     */
    abstract fun setup()


    /**
     * Returns without effect when the fragment is detached or its activity is finishing or
     * destroyed, so no dialog targets a dead window. The dialog is built once, with the
     * setConnectAnimation hook applied first. action runs on every call, before show, so callers
     * can update the dialog. show is skipped when it is already visible.
     */
    protected fun showConnectDialog(action: (CameraConnectingDialog) -> Unit) {
        if (context == null || activity == null) return
        if (activity?.isFinishing == true || activity?.isDestroyed == true) return
        if (mConnectingDialog == null) {
            CameraConnectingDialog(requireContext()).also {
                setConnectAnimation(it)
                mConnectingDialog = it
                if (mConnectingDialog != null && activity != null) {
                    ImmersionBar.with(requireActivity(), it).init()
                }
            }
        }
        mConnectingDialog?.let { action.invoke(it) }
        if (mConnectingDialog?.isShowing == false) {
            mConnectingDialog?.show()
        }
    }

    protected open fun showWaitDialog(text: String) {
        if (activity?.isFinishing == true) return
        // Kept because inside LoadingDialog's apply block `this` is the dialog, not the fragment.
        val fragment = this
        // Posting to the UI thread lets this be called from background threads; the message is
        // updated on every call, even when the dialog already exists.
        activity?.runOnUiThread {
            if (fragment.mWaitingDialog == null) fragment.mWaitingDialog = LoadingDialog(
                fragment.requireActivity()
            ).apply {
                setOnKeyListener { _, i, event ->
                    if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
                    if (i == KeyEvent.KEYCODE_BACK) {
                        fragment.activity?.onBackPressed()
                        return@setOnKeyListener true
                    }
                    false
                }
            }
            fragment.mWaitingDialog?.setMessage(text)
            fragment.mWaitingDialog?.show()
        }
    }

    override fun showLoading(activity: Activity) {
        baseViewDelegate.showLoading(activity)
    }

    protected fun hideWaitDialog() {
        // Once the activity is destroyed, the dismiss is skipped.
        if (activity?.isDestroyed == true) return
        mWaitingDialog?.dismiss()
    }

    override fun showConnectLoading() {
        baseViewDelegate.showConnectLoading()
    }

    override fun hideConnectLoading() {
        // Dismisses only a visible dialog; the instance stays cached for the next
        // showConnectDialog.
        mConnectingDialog?.let {
            if (it.isShowing) {
                mConnectingDialog?.dismiss()
            }
        }
    }

    override fun hideLoading() {
        baseViewDelegate.hideLoading()
    }

    override fun observerLoadingStatus(lifecycleOwner: LifecycleOwner, viewModel: BaseViewModel) {
        baseViewDelegate.observerLoadingStatus(lifecycleOwner, viewModel)
    }

    /**
     * The result depends only on transit and enter, never on nextAnim. With TRANSIT_FRAGMENT_OPEN,
     * the incoming fragment (enter=true) fades 0→1 over 300 ms and the outgoing one fades 1→0.
     * CLOSE behaves the same way. Any other transit value gets a 0→0 alpha with duration 0.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val anim: AlphaAnimation
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                //入栈   此Fragment为被显示的
                anim = AlphaAnimation(0.0f, 1.0f)
                anim.duration = 300
            } else {
                //入栈   此Fragment为被隐藏的
                anim = AlphaAnimation(1.0f, 0.0f)
                anim.duration = 300
            }
        } else if (FragmentTransaction.TRANSIT_FRAGMENT_CLOSE == transit) {
            if (enter) {
                //出栈   此Fragment为被显示的
                anim = AlphaAnimation(0.0f, 1.0f)
                anim.duration = 300
            } else {
                //出栈   此Fragment为被隐藏的
                anim = AlphaAnimation(1.0f, 0.0f)
                anim.duration = 300
            }

        } else {
            anim = AlphaAnimation(0.0f, 0.0f)
            anim.duration = 0
        }
        return anim
    }

    /**
     * @param content Dialog的内容
     * @param okText  确定按钮的文字
     */
    protected fun showWarnDialog(
        title: String?,
        content: String? = "",
        okText: String? = "",
        cancelText: String? = "",
        onOk: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ): TipsDialog? {
        // Declared before building so the click listener can dismiss it; it is assigned before
        // show(), so any click sees it.
        var dialog: TipsDialog? = null
        try {
            TipsDialog.Builder(requireActivity())
                .setTitle(title)
                .setConfirmText(okText)
                .apply {
                    // Null or empty content and cancel text are not passed, leaving the builder's
                    // own defaults; title and confirm text are passed even when null.
                    if (!content.isNullOrEmpty()) {
                        setContent(content)
                    }
                    if (!cancelText.isNullOrEmpty()) {
                        setCancelText(cancelText)
                    }
                }
                .setRadius(14)
                .setBackGroundColor(resources.getColor(R.color.black_3e))
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        dialog?.dismiss()
                        onOk?.invoke()
                    }

                    override fun cancelClick() {
                        dialog?.dismiss()
                        onCancel?.invoke()
                    }
                })
                .builder()
                .apply {
                    dialog = this
                    // Back presses and outside touches cannot close it; only the two buttons
                    // dismiss it.
                    setCancelable(false)
                    show()
                }
        } catch (e: Exception) {
            // Failures, such as requireActivity on a detached fragment, are only printed; the
            // caller gets null unless the dialog was already assigned.
            e.printStackTrace()
        }
        return dialog
    }
}
