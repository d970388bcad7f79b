/*
 * Hands the implementer a list of AntiShake items to initialise its list data.
 */
package com.sydalix.qoocam.ui.presenter.callback

import com.sydalix.qoocam.model.camera.configure.AntiShake

interface AntiShakeCallBack {
    fun initListData(dataList: List<AntiShake>)
}
