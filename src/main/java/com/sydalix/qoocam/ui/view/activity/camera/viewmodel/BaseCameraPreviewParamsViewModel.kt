/*
 * Base ViewModel that holds a list of parameter ids fixed by each subclass's constructor.
 * loadParameter asks the presenter for each id's value in order, unless setUpdateParam(false)
 * switched updates off. The presenter must be assigned first, otherwise nothing is requested.
 */
package com.sydalix.qoocam.ui.view.activity.camera.viewmodel

import androidx.lifecycle.ViewModel

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.ui.presenter.activity.home.PreviewPresenterNew

/**
 *
 *@Description: Viewmodel存放，原则上不可持有view层的引用，会导致重建时 view层的引用为null
 */
abstract class BaseCameraPreviewParamsViewModel(vararg var params: Int) : ViewModel() {

    // 使用presenter进行接口调用时
    // presenter 要外部调用者先进行赋值
    var presenter: PreviewPresenterNew? = null

    // 是否需要更新参数，默认为true
    private var isUpdateParams = true

    fun setUpdateParam(update: Boolean) {
        isUpdateParams = update
    }

    open fun loadParameter() {
        if (!isUpdateParams) {
            return
        }
        params.forEach {
            LogU.d("pvw", "loadParameter $it")
            presenter?.getParameterValue(it)
        }
    }
}
