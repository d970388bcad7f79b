/*
 * Fades fragments in and out during fragment transactions and gives subclasses the shared
 * connection view model, typed as the Wi-Fi scan results model. The model is fetched once from
 * ConnectManagerV5 and then cast on each read of vm. The transition alone decides the animation:
 * open, close, or any other value.
 */
package com.sydalix.qoocam.connect.wireless.scan

import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.sydalix.qoocam.base.BaseRecyclerFragment
import com.sydalix.qoocam.base.BaseRecyclerPresenter
import com.sydalix.qoocam.base.IBaseRecyclerView
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.core.ConnectViewModel
import com.sydalix.qoocam.connect.core.WifiScanResultsViewModel

abstract class BaseConnectionShowHideAnimRecyclerFragment<B, VH : RecyclerView.ViewHolder, FragmentRecyclerBinding : ViewBinding,
        IView : IBaseRecyclerView<B, VH>, IPresenter : BaseRecyclerPresenter<B, VH, IView>>
    : BaseRecyclerFragment<B, VH, FragmentRecyclerBinding, IView, IPresenter>() {


    /**
     * Resolved on first use and then kept for the fragment's lifetime, so a later change to
     * ConnectManagerV5.connectViewModel is not picked up.
     */
    private val vmInternal: ConnectViewModel by lazy { ConnectManagerV5.connectViewModel }

    /**
     * The cast runs on every read and throws ClassCastException if the shared model is not a
     * WifiScanResultsViewModel.
     */
    protected val vm: WifiScanResultsViewModel
        get() = vmInternal as WifiScanResultsViewModel

    /**
     * nextAnim is ignored, so only transit and enter choose the animation, and each non-instant
     * case lasts 300 ms.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                // 渐显
                return AlphaAnimation(0f, 1f)
                    .apply { duration = 300 }
            } else {
                // 渐隐
                return AlphaAnimation(1f, 0f)
                    .apply { duration = 300 }
            }
        } else if (FragmentTransaction.TRANSIT_FRAGMENT_CLOSE == transit) {
            // Mirrors the open case: on a close transition the entering fragment goes from alpha 1
            // to 0 and the leaving one from 0 to 1.
            if (enter) {
                // 渐隐
                return AlphaAnimation(1f, 0f)
                    .apply { duration = 300 }
            } else {
                // 渐显
                return AlphaAnimation(0f, 1f)
                    .apply { duration = 300 }
            }
        } else {
            // 即时消失
            return AlphaAnimation(0f, 0f)
                .apply { duration = 0 }
        }
    }


}
