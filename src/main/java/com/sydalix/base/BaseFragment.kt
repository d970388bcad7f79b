/*
 * Base fragment that pairs a view binding with a presenter. The presenter is created and given the
 * fragment's lifecycle in onCreate. The binding is inflated and the fragment is attached to the
 * presenter as its view in onCreateView. The binding is dropped in onDestroyView, and the
 * presenter is detached later in onDestroy. Data loading, view setup and listener wiring run only
 * from lazyInit. The fragment-result callbacks are empty and left for subclasses to override.
 */
package com.sydalix.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.sydalix.camera.R
import com.sydalix.dialog.TipsDialog

abstract class BaseFragment<T : ViewBinding, U, V : BasePresenter<U>> : LazyFragment(),
    IFragmentResultApi {

    protected var mPresenter: V? = null

    /**
     * Throws NullPointerException if createPresenter returned null; read mPresenter instead where
     * a missing presenter must be tolerated.
     */
    protected val presenter: V
        get() = mPresenter!!

    protected var mBinding: T? = null //在 onDestroyView 中置为 null

    /**
     * Valid only between onCreateView and onDestroyView; outside that window mBinding is null and
     * this getter throws.
     */
    protected val binding: T
        get() = mBinding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = createPresenter()
        mPresenter?.let { it.lifecycle = lifecycle }
        // initParam runs after the presenter has been created and given the lifecycle, so it may
        // already use mPresenter.
        initParam()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        mBinding = getViewBinding(inflater, container)
        presenterAttachView()
        return mBinding!!.root
    }

    private fun presenterAttachView() {
        // The cast to U is unchecked, so nothing fails here if the subclass does not implement U;
        // a mismatch only shows up when the presenter uses the view.
        @Suppress("UNCHECKED_CAST") mPresenter?.attachView(this as U)
    }

    open fun initParam() {}

    @JvmOverloads
    fun startActivity(clz: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(context, clz)
        bundle?.let {
            intent.putExtras(it)
        }
        startActivity(intent)
    }

    override fun onRequestKeysFragmentResult(requestKey: String, result: Bundle) {}

    override fun onGlobalFragmentResult(result: Bundle) {}

    protected open fun showCommonDialog(
        title: String?, content: String?, confirmText: String?, cancelText: String?, runOk: Runnable?,
        runCancel: Runnable?
    ): TipsDialog? {
        // Returns null when the fragment has no activity; otherwise returns the dialog built on
        // that activity with the given texts and actions.
        return activity?.let { mActivity ->
            TipsDialog.Builder(mActivity).setTitle(title).setContent(content)
                .setBackGroundColor(mActivity.getColor(R.color.black_3e)).setRadius(14)
                .setConfirmText(confirmText).setCancelText(cancelText)
                .setCanceledOnTouchOutside(false)
                .setClickDismiss(true)
                .setButtonClickListener(object : TipsDialog.ButtonClickListener {
                    override fun confirmClick() {
                        runOk?.run()
                    }

                    override fun cancelClick() {
                        runCancel?.run()
                    }
                }).builder()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mBinding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }

    /**
     * Runs the three abstract hooks in a fixed order: data first, then views, then listeners.
     */
    override fun lazyInit() {
        initData()
        initView()
        setListener()
    }

    protected abstract fun createPresenter(): V?

    protected abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): T
    protected abstract fun initView()
    protected abstract fun initData()
    protected abstract fun setListener()
}
