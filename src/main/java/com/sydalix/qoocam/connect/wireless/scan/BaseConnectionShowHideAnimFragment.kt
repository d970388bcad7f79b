/*
 * Base for connection-screen fragments that fade in or out on fragment transitions. It also
 * exposes the shared connection view model as a WifiScanResultsViewModel. Transit 4097 fades the
 * entering fragment in and the leaving one out, 8194 reverses both, and any other transit gets an
 * instant invisible animation.
 */
package com.sydalix.qoocam.connect.wireless.scan

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.viewbinding.ViewBinding
import com.sydalix.base.BaseFragment
import com.sydalix.base.BasePresenter
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.core.ConnectViewModel
import com.sydalix.qoocam.connect.core.WifiScanResultsViewModel

/**
 * 用于连接设备页面Fragment动画，隐藏和展示的基类
 *
 */
abstract class BaseConnectionShowHideAnimFragment<VH : ViewBinding, V, P : BasePresenter<V>> :
    BaseFragment<VH, V, P>() {

    /**
     * Read lazily from ConnectManagerV5 on first access and then kept for the fragment's lifetime.
     */
    private val vmInternal: ConnectViewModel by lazy {
        ConnectManagerV5.connectViewModel
    }
    /**
     * The cast throws ClassCastException if the shared model is not a WifiScanResultsViewModel.
     */
    protected val vm: WifiScanResultsViewModel
        get() = vmInternal as WifiScanResultsViewModel

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation {
        val anim: Animation
        if (transit == 4097) {
            if (enter) {
                anim = AlphaAnimation(0.0f, 1.0f)
                anim.duration = 300
            } else {
                anim = AlphaAnimation(1.0f, 0.0f)
                anim.duration = 300
            }
        } else if (8194 == transit) {
            if (enter) {
                anim = AlphaAnimation(1.0f, 0.0f)
                anim.duration = 300
            } else {
                anim = AlphaAnimation(0.0f, 1.0f)
                anim.duration = 300
            }
        } else {
            // A zero-length animation from alpha 0 to 0 makes other transitions effectively
            // instant.
            anim = AlphaAnimation(0.0f, 0.0f)
            anim.duration = 0
        }

        return anim
    }
}
