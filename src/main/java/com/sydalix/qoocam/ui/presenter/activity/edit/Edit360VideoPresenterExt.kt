package com.sydalix.qoocam.ui.presenter.activity.edit

import com.sydalix.meidacore.transform.timepoint.TimePoint

/**
 * 扩展函数
 */

// type 1 marks a key point
fun Edit360VideoPresenter.currentPositionIsKeyPoint(): TimePoint? {
    // timeus must equal currentPosition exactly. Returns null when no key point sits there.
    return mPoints.firstOrNull { it.timeus == currentPosition && it.type == 1 }
}
