/*
 * Describes one camera's shoot modes: photo and video as defaults, eight listed modes, and a map
 * from mode key to type code. The map also gets timelapse photo and video entries, but only when
 * the global support flag allows timelapse video. The user-facing list walks the camera's
 * "shoot_mode" config and splits "timelapse_mode" into separate video and photo entries.
 * initShootModeData must run before initModeMap, or the map stays empty.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.camerashoot

import com.sydalix.common.util.LogU
import com.sydalix.qoocam.model.Util
import com.sydalix.qoocam.model.camera.CameraManager
import com.sydalix.qoocam.model.configure.GlobalCameraParameter
import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode

class XemeCameraShootMode : BaseCameraShootMode() {
  private val defaultShootMode = arrayOf(
      "photo_mode",
      "video_mode"
  )

  override fun getDefaultShootMode(): Array<String> {
    return defaultShootMode
  }

  override fun initShootModeData() {
    initShootMode = arrayOf(
        "dng8_mode",
        "photo_mode",
        "video_mode",
        "str_live_mode",
        "str_live_pro",
        "str_vlog_mode",
        "str_hdr_mode",
        "panoramic_call"
    )
  }

  override fun initModeMap() {
    mModeMap = HashMap()
    initShootMode?.let { modes ->
      modes.forEach {
        mModeMap.put(it, getCameraShootModeType(it))
      }

      // This flag only controls the map entries. getAllShootModeListData still emits both
      // timelapse entries with fixed types whenever the config lists "timelapse_mode".
      if (GlobalCameraParameter.getInstance().supportFunction.supportTimeLapseVideo) {
        arrayOf("camera_shoot_mode_timelapse_photo", "camera_shoot_mode_timelapse_video").forEach {
          LogU.d("dev", it + " select")
          mModeMap.put(it, getCameraShootModeType(it))
        }
      }
    }
  }

  /**
   * The config value must be an Array<String> for the cast to succeed. For example, ["photo_mode",
   * "timelapse_mode", "video_mode"] yields four entries: photo, timelapse video (type 3),
   * timelapse photo (type 9), then video.
   */
  override fun getAllShootModeListData(): ArrayList<CameraShootMode> {
    val list = ArrayList<CameraShootMode>()
    val sModesConfig = CameraManager.getInstance().camera.getConfig("shoot_mode") as Array<String>
    for (mode in sModesConfig) {
      LogU.d("dev", mode)
      // The type codes here are fixed at 3 and 9 instead of being looked up in mModeMap.
      if (mode == "timelapse_mode") {
        val shootModeStr = Util.getStringByName(Util.getContext(), "camera_shoot_mode_timelapse_video")
        val shootModePic = getCameraShootModePicture("camera_shoot_mode_timelapse_video")
        val cameraShootMode =
          CameraShootMode(3, shootModeStr, shootModePic,
              "camera_shoot_mode_timelapse_video"
          )
        list.add(cameraShootMode)

        val shootModeStr1 = Util.getStringByName(Util.getContext(), "camera_shoot_mode_timelapse_photo")
        val shootModePic1 = getCameraShootModePicture("camera_shoot_mode_timelapse_photo")
        val cameraShootMode1 =
          CameraShootMode(9, shootModeStr1, shootModePic1,
              "camera_shoot_mode_timelapse_photo"
          )
        list.add(cameraShootMode1)
        // timelapse expands into video and photo entries; later modes are still listed
        continue
      } else {
        // Modes missing from the map, including any the camera reports outside initShootMode, get
        // type 0.
        val shootMode = mModeMap[mode] ?: 0
        val shootModeStr = Util.getStringByName(Util.getContext(), mode)
        val shootModePic = getCameraShootModePicture(mode)
        val cameraShootMode = CameraShootMode(shootMode, shootModeStr, shootModePic, mode)
        list.add(cameraShootMode)
      }
    }

    return list
  }
}
