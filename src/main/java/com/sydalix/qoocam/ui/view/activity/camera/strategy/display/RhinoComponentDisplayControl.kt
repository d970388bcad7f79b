/*
 * Overrides only four visibility predicates and leaves every other control to
 * BaseComponentDisplayControl. Countdown and timer appear just in mode 1, ratio in modes 5 and 6,
 * and auto in every mode.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.display

import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode

class RhinoComponentDisplayControl: BaseComponentDisplayControl(){
    override fun isShowCountDown(shootMode: CameraShootMode) =
        shootMode.shootMode == 1

    override fun isShowRatio(shootMode: CameraShootMode, liveMode: Int) =
        (shootMode.shootMode == 5) || shootMode.shootMode == 6

    override fun isShowTimer(shootMode: CameraShootMode) =
        shootMode.shootMode == 1

    override fun isShowAuto(shootMode: CameraShootMode) = true

}
