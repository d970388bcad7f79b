/*
 * Base class for the camera pop-up fragments. connectionViewModel is scoped to the host activity,
 * so the fragments of one activity share a single ConnectionViewModel instance.
 */
package com.sydalix.qoocam.connect.wireless.activate

import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import com.sydalix.base.BaseFragment
import com.sydalix.base.BasePresenter
import com.sydalix.qoocam.connect.wireless.ConnectionViewModel

abstract class BaseCameraPopFragment<T : ViewBinding, U, V : BasePresenter<U>> : BaseFragment<T, U, V>() {
    protected val connectionViewModel by activityViewModels<ConnectionViewModel>()
}
