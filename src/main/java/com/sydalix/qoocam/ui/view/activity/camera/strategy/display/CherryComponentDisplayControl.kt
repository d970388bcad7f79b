/*
 * Answers control visibility for one camera by testing the shoot mode's type code against fixed
 * sets. Codes 7 and 8 are the most restricted: both hide sport and manual, 8 also hides auto and
 * white balance, and 7 hides the sport-mode switch. Still-image codes such as 1 and 9 share style,
 * countdown, picture MP and timer. Code 12 alone shows the loop interval.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.display

import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode

class CherryComponentDisplayControl : BaseComponentDisplayControl() {
  /**
   * Shown for every code except 8. For example, code 7 still shows auto even though it hides
   * manual.
   */
  override fun isShowAuto(shootMode: CameraShootMode): Boolean {
    return !(shootMode.shootMode == 8)
  }

  override fun isShowLoopInterval(shootMode: CameraShootMode): Boolean {
    return shootMode.shootMode == 12
  }

  override fun isShowStyle(shootMode: CameraShootMode): Boolean {
    return shootMode.shootMode == 1 ||
        shootMode.shootMode == 9 ||
        shootMode.shootMode == 10 ||
        shootMode.shootMode == 11
  }

  /**
   * This returns the same value as the base class, so DNG stays hidden for every code on this
   * camera.
   */
  override fun isShowDng(shootMode: CameraShootMode): Boolean = false

  override fun isShowCountDown(shootMode: CameraShootMode): Boolean {
    return shootMode.shootMode == 1 ||
        shootMode.shootMode == 3 ||
        shootMode.shootMode == 7 ||
        shootMode.shootMode == 0 ||
        shootMode.shootMode == 9 ||
        shootMode.shootMode == 12
  }

  override fun isShowWhiteBalance(shootMode: CameraShootMode): Boolean {
    return shootMode.shootMode != 8
  }

  override fun isShowResolution(shootMode: CameraShootMode): Boolean {
    return shootMode.shootMode == 2 ||
        shootMode.shootMode == 4 ||
        shootMode.shootMode == 6 ||
        shootMode.shootMode == 3 ||
        shootMode.shootMode == 12
  }

  override fun isShowPictureMp(shootMode: CameraShootMode): Boolean {
    return shootMode.shootMode == 1 ||
        shootMode.shootMode == 9 ||
        shootMode.shootMode == 10 ||
        shootMode.shootMode == 11 ||
        shootMode.shootMode == 0
  }

  override fun isShowSingleLens(shootMode: CameraShootMode): Boolean {
    return shootMode.shootMode == 2 ||
        shootMode.shootMode == 12 ||
        shootMode.shootMode == 3
  }

  /**
   * This ignores the global sport-mode support flag that the base class consults, and hides the
   * switch only for code 7.
   */
  override fun isShowSportMode(shootMode: CameraShootMode): Boolean =
      shootMode.shootMode != 7

  override fun isShowSport(shootMode: CameraShootMode): Boolean =
      !(shootMode.shootMode == 8 ||
          shootMode.shootMode == 7)

  override fun isShowManual(shootMode: CameraShootMode): Boolean =
      !(shootMode.shootMode == 8 ||
          shootMode.shootMode == 7)

  override fun isShowAeb(shootMode: CameraShootMode): Boolean {
    return shootMode.shootMode == 10
  }

  override fun isShowTimer(shootMode: CameraShootMode): Boolean {
    return shootMode.shootMode == 1 ||
        shootMode.shootMode == 9 ||
        shootMode.shootMode == 0 ||
        shootMode.shootMode == 7 ||
        shootMode.shootMode == 10
  }

  /**
   * Only code 9 shows the interval time, although codes 1, 0, 7 and 10 also show the timer.
   */
  override fun isShowIntervalTime(shootMode: CameraShootMode): Boolean {
    return shootMode.shootMode == 9
  }

  /**
   * Code 6 always shows the ratio. Code 4 shows it only with liveMode 101; for example, (4, 100)
   * gives false, while (6, anything) gives true.
   */
  override fun isShowRatio(
    shootMode: CameraShootMode,
    liveMode: Int
  ): Boolean {
    if (shootMode.shootMode == 4 &&
        liveMode == 101) {
      return true
    } else if (shootMode.shootMode == 6) {
      return true
    }

    return false
  }
}
