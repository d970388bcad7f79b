/*
 * Provides the default answers to which camera-screen controls are visible for a given shoot mode;
 * camera-specific subclasses override only the answers that differ. By default nearly every
 * control is hidden. The sport-mode switch follows the global support flag, and the live header
 * appears only for type code 4.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.display

import com.sydalix.qoocam.model.configure.GlobalCameraParameter
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode

/**
 * Each answer depends only on the shootMode integer of the CameraShootMode passed in, plus
 * liveMode or isUsb where they are parameters. Subclasses can therefore be chosen per camera
 * without holding any state.
 */
open class BaseComponentDisplayControl : IComponentDisplayControl {
  override fun isShowSport(shootMode: CameraShootMode): Boolean = false

  override fun isShowAeb(shootMode: CameraShootMode): Boolean = false

  override fun isShowSingleLens(shootMode: CameraShootMode): Boolean = false

  override fun isShowPreviewNoData(
    shootMode: CameraShootMode,
    isUsb: Boolean
  ): Boolean = false

  override fun isShowRatio(
    shootMode: CameraShootMode,
    liveMode: Int
  ): Boolean = false

  /**
   * This is the only default that reads global camera capabilities. Subclasses that override it,
   * such as Cherry or Eagle, stop consulting the flag.
   */
  override fun isShowSportMode(shootMode: CameraShootMode): Boolean {
    return GlobalCameraParameter.getInstance().supportFunction.supportSportMode
  }

  override fun isShowStyle(shootMode: CameraShootMode): Boolean = false

  override fun isShowAuto(shootMode: CameraShootMode): Boolean = false

  override fun isShowLiveHeader(shootMode: CameraShootMode): Boolean =
      shootMode.shootMode == 4

  override fun isShowCountDown(shootMode: CameraShootMode): Boolean = false

  override fun isShowLoopInterval(shootMode: CameraShootMode): Boolean = false

  override fun isShowAF(shootMode: CameraShootMode): Boolean = false

  override fun isShowPhotoFormat(shootMode: CameraShootMode): Boolean = false

  override fun isShowVideoStyle(shootMode: CameraShootMode): Boolean = false

  override fun isShowDng(shootMode: CameraShootMode): Boolean = false

  override fun isShowWhiteBalance(shootMode: CameraShootMode): Boolean = false

  override fun isShowManual(shootMode: CameraShootMode): Boolean = false

  override fun isShowResolution(shootMode: CameraShootMode): Boolean = false

  override fun isShowPictureMp(shootMode: CameraShootMode): Boolean = false

  override fun isShowIntervalTime(shootMode: CameraShootMode): Boolean = false

  override fun isShowTimer(shootMode: CameraShootMode): Boolean = false
}
