/*
 * Sets which camera-screen controls show for each shoot mode by overriding
 * BaseComponentDisplayControl's predicates. Most checks compare CameraShootMode.shootMode with
 * fixed values. The ratio check also reads the camera type from CameraManager, and the single-lens
 * check reads TemplateSampleManager's isToShoot flag, so those two can differ between calls for
 * the same mode. Style, DNG, live header and photo format are hidden in every mode.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.display

import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.template.TemplateSampleManager
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode

class SweepeaComponentDisplayControl: BaseComponentDisplayControl(){
    override fun isShowCountDown(shootMode: CameraShootMode) =
            shootMode.shootMode == 1 ||
                    shootMode.shootMode == 2 ||
                    shootMode.shootMode == 3 ||
                    shootMode.shootMode == 7 ||
                    shootMode.shootMode == 0 ||
                    shootMode.shootMode == 9

    override fun isShowWhiteBalance(shootMode: CameraShootMode) =
            shootMode.shootMode == 4 || shootMode.shootMode != 8

    override fun isShowStyle(shootMode: CameraShootMode) = false

    override fun isShowResolution(shootMode: CameraShootMode) =
            shootMode.shootMode == 2 || shootMode.shootMode == 6

    /**
     * Camera type 264 hides the ratio outright and type 263 hides it only in mode 4. For example,
     * type 263 returns true in mode 6 and false in mode 4.
     */
    override fun isShowRatio(shootMode: CameraShootMode, liveMode:Int) =
            CameraManager.getInstance().cameraType != 264 &&
                    !(CameraManager.getInstance().cameraType == 263 && shootMode.shootMode == 4) &&
                    (shootMode.shootMode == 4 || shootMode.shootMode == 6)

    override fun isShowTimer(shootMode: CameraShootMode) =
            shootMode.shootMode == 1 || shootMode.shootMode == 9
                        || shootMode.shootMode == 0
                        || shootMode.shootMode == 7
                        || shootMode.shootMode == 2

    override fun isShowIntervalTime(shootMode: CameraShootMode) =
            shootMode.shootMode == 9

    override fun isShowAuto(shootMode: CameraShootMode) =
            shootMode.shootMode != 8

    override fun isShowManual(shootMode: CameraShootMode) =
            shootMode.shootMode != 8 && shootMode.shootMode != 7

    override fun isShowSport(shootMode: CameraShootMode) =
            shootMode.shootMode != 8 && shootMode.shootMode != 7

    override fun isShowSportMode(shootMode: CameraShootMode) = shootMode.shootMode != 7

    /**
     * The no-data preview state applies only to mode 4 when the connection is not USB.
     */
    override fun isShowPreviewNoData(shootMode: CameraShootMode, isUsb: Boolean): Boolean{
        return shootMode.shootMode == 4 && !isUsb
    }

    override fun isShowDng(shootMode: CameraShootMode) = false

    override fun isShowLiveHeader(shootMode: CameraShootMode) = false

    override fun isShowPhotoFormat(shootMode: CameraShootMode) = false

    /**
     * Mode 2 offers single lens only while isToShoot on the template manager is false.
     */
    override fun isShowSingleLens(shootMode: CameraShootMode) =
            shootMode.shootMode == 2 && !TemplateSampleManager.getInstance().isToShoot

}
