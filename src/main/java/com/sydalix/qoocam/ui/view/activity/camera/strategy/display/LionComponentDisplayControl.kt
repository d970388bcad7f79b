/*
 * Overrides BaseComponentDisplayControl's visibility predicates to decide which camera-screen
 * controls appear for a given integer shoot mode. Most answers are fixed sets of mode values
 * tested against CameraShootMode.shootMode. A few also read live state: the liveMode argument, the
 * PresetTable style list, or the current camera from CameraManager's singleton. For those, the
 * result can change between calls with the same mode. Predicates not overridden here keep the base
 * class behaviour.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.display

import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode
import com.sydalix.unicorn.adapter.PresetTable

class LionComponentDisplayControl: BaseComponentDisplayControl(){
    override fun isShowCountDown(shootMode: CameraShootMode) =
        shootMode.shootMode == 1 || shootMode.shootMode == 3
                || shootMode.shootMode == 7|| shootMode.shootMode == 0
                || shootMode.shootMode == 9 ||  shootMode.shootMode == 12

    override fun isShowWhiteBalance(shootMode: CameraShootMode) =
        shootMode.shootMode != 8

    override fun isShowStyle(shootMode: CameraShootMode) =
        shootMode.shootMode == 1 ||
                shootMode.shootMode == 9 ||
                shootMode.shootMode == 10 || shootMode.shootMode == 11

    override fun isShowResolution(shootMode: CameraShootMode) =
        shootMode.shootMode == 2 ||
                shootMode.shootMode == 4 ||
                shootMode.shootMode == 6 ||
                shootMode.shootMode == 3 ||
                shootMode.shootMode == 12

    /**
     * Mode 6 always shows the ratio, while mode 4 shows it only when liveMode is 101, so mode 4
     * with liveMode 100 gives false.
     */
    override fun isShowRatio(shootMode: CameraShootMode, liveMode:Int) =
        (shootMode.shootMode == 4 && liveMode == 101)
            || shootMode.shootMode == 6

    override fun isShowTimer(shootMode: CameraShootMode) =
        shootMode.shootMode == 1 || shootMode.shootMode == 9
                || shootMode.shootMode == 0 || shootMode.shootMode == 7
                || shootMode.shootMode == 10

    override fun isShowIntervalTime(shootMode: CameraShootMode) =
        shootMode.shootMode == 9

    override fun isShowAuto(shootMode: CameraShootMode) =
        shootMode.shootMode != 8

    override fun isShowManual(shootMode: CameraShootMode) =
        shootMode.shootMode != 8 && shootMode.shootMode != 7

    override fun isShowSport(shootMode: CameraShootMode) =
        shootMode.shootMode != 8 && shootMode.shootMode != 7

    override fun isShowSportMode(shootMode: CameraShootMode) =
        shootMode.shootMode != 7 && shootMode.shootMode != 10

    /**
     * Ignores the mode: shown only while PresetTable.pictureStyle holds two or more entries.
     */
    override fun isShowVideoStyle(shootMode: CameraShootMode) = PresetTable.pictureStyle.size >= 2

    override fun isShowAeb(shootMode: CameraShootMode) =
        shootMode.shootMode == 10

    /**
     * For mode 0 the elvis binds before the comparison. A missing camera or format list counts as
     * 0 and hides the option, while two supported formats give 2 > 1 and show it.
     */
    override fun isShowPictureMp(shootMode: CameraShootMode) =
        shootMode.shootMode == 1 ||
                shootMode.shootMode == 9 ||
                shootMode.shootMode == 11 ||
                shootMode.shootMode == 10 ||
                (shootMode.shootMode == 0 && CameraManager.getInstance().curCamera?.fileFormatSupport?.size ?:0 > 1)

    override fun isShowLoopInterval(shootMode: CameraShootMode) =
        shootMode.shootMode == 12

    override fun isShowDng(shootMode: CameraShootMode) = false

    /**
     * A null camera or info yields null == true, which is false, so the option stays hidden in
     * every mode without a current camera.
     */
    override fun isShowSingleLens(shootMode: CameraShootMode) =
        CameraManager.getInstance().curCamera?.info?.supportSingleLens == true && (shootMode.shootMode == 2 || shootMode.shootMode == 12 || shootMode.shootMode == 3)
}
