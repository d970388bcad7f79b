/*
 * Chooses which camera-screen controls to show per shoot mode by overriding
 * BaseComponentDisplayControl, following the same rules as the Lion control plus handling for mode
 * 13. Mode 13 adds countdown and resolution but removes white balance, auto, manual and sport.
 * Video style depends on PresetTable. Picture MP for mode 0 and single lens depend on the current
 * camera from CameraManager, so those answers can change between calls.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.display

import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode
import com.sydalix.unicorn.adapter.PresetTable

class WatermelonComponentDisplayControl: BaseComponentDisplayControl(){
    override fun isShowCountDown(shootMode: CameraShootMode) =
            shootMode.shootMode == 1 || shootMode.shootMode == 3
                    || shootMode.shootMode == 7|| shootMode.shootMode == 0
                    || shootMode.shootMode == 9 ||  shootMode.shootMode == 12
                    || shootMode.shootMode == 13

    override fun isShowWhiteBalance(shootMode: CameraShootMode) =
            shootMode.shootMode != 8 && shootMode.shootMode != 13

    override fun isShowStyle(shootMode: CameraShootMode) =
            shootMode.shootMode == 1 ||
                    shootMode.shootMode == 9 ||
                    shootMode.shootMode == 10 || shootMode.shootMode == 11

    override fun isShowResolution(shootMode: CameraShootMode) =
            shootMode.shootMode == 2 ||
                    shootMode.shootMode == 4 ||
                    shootMode.shootMode == 6 ||
                    shootMode.shootMode == 3 ||
                    shootMode.shootMode == 12 ||
                    shootMode.shootMode == 13

    /**
     * Mode 4 needs liveMode 101 to show the ratio, while mode 6 always shows it.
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
            shootMode.shootMode != 8 && shootMode.shootMode != 13

    /**
     * Manual is hidden in modes 7, 8 and 13.
     */
    override fun isShowManual(shootMode: CameraShootMode) =
            (shootMode.shootMode != 8 && shootMode.shootMode != 7)
                    && shootMode.shootMode != 13

    override fun isShowSport(shootMode: CameraShootMode) =
            (shootMode.shootMode != 8 && shootMode.shootMode != 7)
                    && shootMode.shootMode != 13

    /**
     * Sport mode is hidden in modes 7 and 10 but still shown in mode 13, unlike sport.
     */
    override fun isShowSportMode(shootMode: CameraShootMode) =
            shootMode.shootMode != 7 && shootMode.shootMode != 10

    /**
     * Ignores the mode: two or more entries in PresetTable.pictureStyle are needed.
     */
    override fun isShowVideoStyle(shootMode: CameraShootMode) = PresetTable.pictureStyle.size >= 2

    override fun isShowAeb(shootMode: CameraShootMode) =
            shootMode.shootMode == 10

    /**
     * For mode 0 the elvis binds before the comparison. No camera or format list becomes 0 > 1 and
     * hides the option, while two formats give 2 > 1 and show it.
     */
    override fun isShowPictureMp(shootMode: CameraShootMode) =
            shootMode.shootMode == 1 ||
                    shootMode.shootMode == 9 ||
                    shootMode.shootMode == 11 ||
                    shootMode.shootMode == 10 ||
                    (shootMode.shootMode == 0 && CameraManager.getInstance().curCamera?.fileFormatSupport?.size
                            ?: 0 > 1)

    override fun isShowLoopInterval(shootMode: CameraShootMode) =
            shootMode.shootMode == 12

    override fun isShowDng(shootMode: CameraShootMode) = false

    /**
     * Needs the current camera's info to report supportSingleLens as true. A null camera or info
     * makes the comparison false in every mode.
     */
    override fun isShowSingleLens(shootMode: CameraShootMode) =
            CameraManager.getInstance().curCamera?.info?.supportSingleLens == true &&
                    (shootMode.shootMode == 2 || shootMode.shootMode == 12 || shootMode.shootMode == 3)

}
