/*
 * Describes one camera's shoot modes: a three-entry default list, a nine-entry full mode list, and
 * a map from each mode key to its type code. initShootModeData must fill initShootMode before
 * initModeMap reads it. The mode list shown to the user is built from the camera's reported
 * "shoot_mode" config and looked up in that map. The camera's "timelapse_mode" is always presented
 * as the timelapse-photo entry.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot

import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode

class UnicornCameraShootMode : BaseCameraShootMode() {
  private val defaultShootMode = arrayOf(
      "photo_mode",
      "video_mode",
      "str_live_mode"
  )

  override fun getDefaultShootMode(): Array<String> {
    return defaultShootMode
  }

  override fun initShootModeData() {
    initShootMode = arrayOf(
        "dng8_mode",
        "photo_mode",
        "video_mode",
        "timelapse_mode",
        "str_live_mode",
        "str_live_pro",
        "str_vlog_mode",
        "str_hdr_mode",
        "panoramic_call"
    )
  }

  /**
   * If initShootMode is still null, the map stays empty, and every mode in getAllShootModeListData
   * then falls back to type 0.
   */
  override fun initModeMap() {
    mModeMap = HashMap()
    initShootMode?.forEach {
      // the camera's timelapse mode is handled as timelapse photo
      mModeMap.put(
          it, if (it == "timelapse_mode") getCameraShootModeType("camera_shoot_mode_timelapse_photo") else getCameraShootModeType(
          it
      )
      )
    }
  }

  /**
   * Entries follow the order of the camera's config, not of initShootMode. For example,
   * ["photo_mode", "timelapse_mode"] gives a photo entry with its mapped type, then a
   * timelapse-photo entry with type 9.
   */
  override fun getAllShootModeListData(): ArrayList<CameraShootMode> {
    val list = ArrayList<CameraShootMode>()
    // The config value for "shoot_mode" must be an Array<String> for this cast to succeed.
    val sModesConfig = CameraManager.getInstance().camera.getConfig("shoot_mode") as Array<String>
    sModesConfig.forEach {
      // This entry uses a fixed type 9 and the timelapse-photo key rather than a lookup in
      // mModeMap.
      if (it == "timelapse_mode") {
        val shootModeStr = Util.getStringByName(Util.getContext(), "camera_shoot_mode_timelapse_photo")
        val shootModePic = getCameraShootModePicture("camera_shoot_mode_timelapse_photo")
        val cameraShootMode =
          CameraShootMode(9, shootModeStr, shootModePic,
              "camera_shoot_mode_timelapse_photo"
          )
        list.add(cameraShootMode)
      } else {
        // A mode the camera reports but initShootMode lacks gets type 0.
        val shootMode = mModeMap[it] ?: 0
        val shootModeStr = Util.getStringByName(Util.getContext(), it)
        val shootModePic = getCameraShootModePicture(it)
        val cameraShootMode = CameraShootMode(shootMode, shootModeStr, shootModePic, it)
        list.add(cameraShootMode)
      }
    }

    return list
  }

}
