/*
 * A two-int callback that wraps each x and y pair in a Point and posts it to the edit state's
 * point data.
 */
package com.sydalix.qoocam.ui.album.viewmodel

import android.graphics.Point

internal class CreateRenderPointCallback(
    private val model: SimpleEditVideoViewModel
) : Function2<Int, Int, Unit> {
    override fun invoke(x: Int, y: Int) {
        // 把点推到 UI 层
        model.mEditVideoState.pointData.postValue(Point(x, y))
    }
}
