/*
 * Gives fragments helpers that add, remove or replace fragments in the host activity, plus the
 * shared scan results view model. addSelf attaches this fragment to an activity by tag without a
 * container view. replaceFragment puts another fragment into the activity's fl_container. Every
 * helper skips a finishing activity and commits with commitAllowingStateLoss.
 */
package com.sydalix.qoocam.connect.wireless.scan

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBinding

import com.sydalix.base.BaseFragment
import com.sydalix.base.BasePresenter
import com.sydalix.qoocam.R
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.core.ConnectViewModel
import com.sydalix.qoocam.connect.core.WifiScanResultsViewModel
import com.sydalix.qoocam.ui.view.dialog.NewToast

abstract class BaseInvisibleHelperFragment<VB : ViewBinding, V, P : BasePresenter<V>> : BaseFragment<VB, V, P>() {

    /**
     * Looked up once on first access and cached for the fragment's lifetime.
     */
    private val vmInternal: ConnectViewModel by lazy { ConnectManagerV5.connectViewModel }

    /**
     * open, so subclasses can override the getter with a narrower view model.
     */
    protected open val vm: WifiScanResultsViewModel
        get() = vmInternal as WifiScanResultsViewModel


    /**
     * 用 Fragment 替换 fl_container 中的内容，缺少容器时提示并放弃
     * @param fragment 要显示的Fragment
     * @param fragmentTag 要显示的Fragment标签
     */
    protected fun replaceFragment(fragment: Fragment, fragmentTag: String) {
        // Each step can end the chain: a missing or finishing activity stops it silently, and a
        // layout without fl_container stops it after a toast.
        activity?.takeIf { !it.isFinishing }
            ?.takeIf { act ->
                (act.findViewById<View>(R.id.fl_container) != null).also { found ->
                    if (!found) {
                        // No transaction is started in this case.
                        NewToast.showCenterToast(requireContext(), "Plz offer a container\nwhose id is fl_container\nto show the scan results.")
                    }
                }
            }
            ?.apply {
                // commitAllowingStateLoss lets the replace go through even after the activity
                // saved its state, though the change may then be lost on restore.
                supportFragmentManager
                    ?.beginTransaction()
                    ?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    ?.replace(R.id.fl_container, fragment, fragmentTag)
                    ?.commitAllowingStateLoss()
            }
    }


    /**
     * Does nothing while the fragment is detached (activity null) or the host is finishing.
     */
    fun removeSelf() {
        activity?.takeIf { !it.isFinishing }
            ?.supportFragmentManager
            ?.beginTransaction()
            ?.remove(this)
            ?.commitAllowingStateLoss()
    }


    /**
     * The activity is passed in because this fragment is not attached yet. The fragment is added
     * with no container id, so it has no view slot and is found only by tag.
     */
    fun addSelf(activity: FragmentActivity, tag: String) {
        activity.takeIf { !it.isFinishing }
            ?.supportFragmentManager
            ?.beginTransaction()
            ?.add(this, tag)
            ?.commitAllowingStateLoss()
    }

}
