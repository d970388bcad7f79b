/*
 * Describes one camera's shoot modes: photo and video as defaults, a nine-entry full list whose
 * keys map to their own type codes, and a translation from the camera's mode strings to those
 * keys.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot

class WatermelonCameraShootMode : BaseCameraShootMode() {
  private val defaultShootMode = arrayOf(
      "photo_mode",
      "video_mode"
  )

  override fun getDefaultShootMode(): Array<String> {
    return defaultShootMode
  }

  override fun initShootModeData() {
    initShootMode = arrayOf(
        "photo_mode",
        "video_mode",
        "camera_shoot_mode_timelapse_video",
        "camera_shoot_mode_timelapse_photo",
        "time_fusion_mode",
        "dng8_mode",
        "aeb_mode",
        "loop_mode",
        "hdr_video"
    )
  }

  override fun initModeMap() {
    mModeMap = HashMap()

    initShootMode?.forEach {
      mModeMap.put(it, getCameraShootModeType(it))
    }
  }

  /**
   * The mode map is keyed by initShootMode strings, so "time_fusion", "_loop" and "hdr-video" must
   * be renamed to match. Any other string, for example "photo_mode", passes through unchanged.
   */
  override fun getShootModeContentString(content: String): String {
    return when (content) {
      "time_fusion" -> "time_fusion_mode"
      "_loop" -> "loop_mode"
      "hdr-video" -> "hdr_video"
      else -> content
    }
  }
}
