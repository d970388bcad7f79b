/*
 * Maps the numeric shoot mode code to which preview controls are visible by overriding the
 * predicates of BaseComponentDisplayControl. Each check reads only shootMode.shootMode, and the
 * auto, manual, sport and white balance toggles return true for every mode.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.display

import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode

class XemeComponentDisplayControl : BaseComponentDisplayControl() {
    override fun isShowCountDown(shootMode: CameraShootMode): Boolean {
        // Codes 0, 1, 3 and 9 show a countdown, while code 2, the only code that shows resolution,
        // does not.
        return shootMode.shootMode == 1 ||
                shootMode.shootMode == 0 ||
                shootMode.shootMode == 3 ||
                shootMode.shootMode == 9
    }

    override fun isShowStyle(shootMode: CameraShootMode): Boolean {
        return shootMode.shootMode == 1 ||
                shootMode.shootMode == 9
    }

    override fun isShowDng(shootMode: CameraShootMode): Boolean {
        return shootMode.shootMode == 0
    }

    override fun isShowResolution(shootMode: CameraShootMode): Boolean {
        return shootMode.shootMode == 2
    }

    override fun isShowTimer(shootMode: CameraShootMode): Boolean {
        return shootMode.shootMode == 1 ||
                shootMode.shootMode == 0
    }

    override fun isShowIntervalTime(shootMode: CameraShootMode): Boolean {
        // Interval time follows the same codes as style except that 3 replaces 1, so mode 9 shows
        // both.
        return shootMode.shootMode == 3 ||
                shootMode.shootMode == 9
    }

    override fun isShowAuto(shootMode: CameraShootMode): Boolean {
        return true
    }

    override fun isShowManual(shootMode: CameraShootMode): Boolean {
        return true
    }

    override fun isShowSport(shootMode: CameraShootMode): Boolean {
        return true
    }

    override fun isShowWhiteBalance(shootMode: CameraShootMode): Boolean {
        return true
    }

}
