/*
 * Base ViewModel whose context and coroutine scope are assigned by the hosting base activity, and
 * which exposes loading-dialog show and dismiss events.
 */
package com.sydalix.base

import android.content.Context

import androidx.lifecycle.ViewModel

import com.sydalix.livedata.UnPeekLiveData

import kotlinx.coroutines.CoroutineScope

open class KdBaseViewModel: ViewModel() {

    lateinit var mContext: Context
    lateinit var mScope: CoroutineScope

    val loadingChange: UiLoadingChange by lazy { UiLoadingChange() }

    /**加载框显示/隐藏事件 */
    inner class UiLoadingChange{
        val showDialog by lazy { UnPeekLiveData<String>() }
        val dismissDialog by lazy { UnPeekLiveData<Boolean>() }
    }
}
