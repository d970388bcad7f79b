/*
 * Contract for screens that show loading indicators. The default observerLoadingStatus subscribes
 * to the view model's loadingState and maps true to showLoading and false to hideLoading, taking
 * the Activity from the lifecycle owner.
 */
package com.sydalix.base

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.sydalix.viewmodel.BaseViewModel

/**
 * base必须实现的
 */
interface BaseView {
    fun showLoading(activity: Activity)
    fun showConnectLoading()
    fun hideConnectLoading()
    fun hideLoading()

    fun observerLoadingStatus(lifecycleOwner: LifecycleOwner, viewModel: BaseViewModel) {
        viewModel.loadingState.observe(lifecycleOwner) { isShow ->
            if (isShow == null) return@observe
            // Owners that are neither an Activity nor a Fragment get no reaction.
            when (lifecycleOwner) {
                is Activity -> {
                    if (isShow) {
                        showLoading(lifecycleOwner)
                    } else {
                        hideLoading()
                    }
                }
                is Fragment -> {
                    if (isShow) {
                        showLoading(lifecycleOwner.requireActivity())
                    } else {
                        hideLoading()
                    }
                }
            }
        }

        viewModel.connectLoadingState.observe(lifecycleOwner) { _ ->
        }
    }

}
