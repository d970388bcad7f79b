/*
 * Shows timer, auto, countdown, sport mode and AF for every shoot mode on this camera. Resolution
 * appears only for type code 2.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.display

import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode

class EagleComponentDisplayControl : BaseComponentDisplayControl() {
  override fun isShowTimer(shootMode: CameraShootMode): Boolean {
    return true
  }

  override fun isShowIntervalTime(shootMode: CameraShootMode): Boolean {
    return false
  }

  override fun isShowAuto(shootMode: CameraShootMode): Boolean {
    return true
  }

  override fun isShowCountDown(shootMode: CameraShootMode): Boolean {
    return true
  }

  /**
   * Always true, so unlike the base class this does not read the global sport-mode support flag.
   */
  override fun isShowSportMode(shootMode: CameraShootMode): Boolean {
    return true
  }

  override fun isShowAF(shootMode: CameraShootMode): Boolean {
    return true
  }

  override fun isShowResolution(shootMode: CameraShootMode): Boolean {
    return shootMode.shootMode == 2
  }
}
