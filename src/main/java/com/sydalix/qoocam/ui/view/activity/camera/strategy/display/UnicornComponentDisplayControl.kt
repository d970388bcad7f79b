/*
 * Maps each CameraShootMode.shootMode value to whether a camera-screen control is visible,
 * overriding BaseComponentDisplayControl. Every predicate here is a pure check on the mode, plus
 * liveMode for the ratio. None of them looks up the camera or presets, so the same inputs always
 * give the same answer.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.display

import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode

class UnicornComponentDisplayControl: BaseComponentDisplayControl(){
    override fun isShowCountDown(shootMode: CameraShootMode) =
            shootMode.shootMode == 1 || shootMode.shootMode == 3
                    || shootMode.shootMode == 7|| shootMode.shootMode == 0
                    || shootMode.shootMode == 9

    override fun isShowWhiteBalance(shootMode: CameraShootMode) =
            shootMode.shootMode != 8

    override fun isShowStyle(shootMode: CameraShootMode) =
            shootMode.shootMode == 1 || shootMode.shootMode == 3 || shootMode.shootMode ==  9

    override fun isShowDng(shootMode: CameraShootMode) =  shootMode.shootMode == 0

    override fun isShowResolution(shootMode: CameraShootMode) =
            shootMode.shootMode == 2 || shootMode.shootMode == 4 || shootMode.shootMode == 6

    /**
     * Mode 4 shows the ratio only when liveMode equals 101, while mode 6 shows it regardless.
     */
    override fun isShowRatio(shootMode: CameraShootMode, liveMode:Int) =
            (shootMode.shootMode == 4 && liveMode == 101)
                || shootMode.shootMode == 6

    override fun isShowTimer(shootMode: CameraShootMode) =
            shootMode.shootMode == 1 || shootMode.shootMode == 0
                    || shootMode.shootMode == 7

    override fun isShowIntervalTime(shootMode: CameraShootMode) =
            shootMode.shootMode == 9

    override fun isShowAuto(shootMode: CameraShootMode) =
            shootMode.shootMode != 8

    /**
     * Modes 7 and 8 both hide manual and sport, while auto stays visible in mode 7 and sport mode
     * is hidden only in mode 7.
     */
    override fun isShowManual(shootMode: CameraShootMode) =
            shootMode.shootMode != 8 && shootMode.shootMode != 7

    override fun isShowSport(shootMode: CameraShootMode) =
            shootMode.shootMode != 8 && shootMode.shootMode != 7


    override fun isShowSportMode(shootMode: CameraShootMode) = shootMode.shootMode != 7
}
