package com.sydalix.qoocam.ui.view.activity.camera.strategy.display

import com.sydalix.qoocam.ui.view.activity.camera.model.CameraShootMode

/**
 * Decides whether each camera-screen component is visible for the current shoot mode. The factory
 * picks one implementation per camera id. BaseComponentDisplayControl hides nearly everything by
 * default, and subclasses usually decide on shootMode.shootMode. isShowPreviewNoData and
 * isShowRatio also take isUsb and liveMode, which an implementation may ignore. Every method
 * returns a plain Boolean with no side effects in the shown implementations, so callers can query
 * them repeatedly when the mode changes.
 */
interface IComponentDisplayControl {
  /**
   * 是否显示运动模式
   * @param shootMode CameraShootMode
   */
  fun isShowSportMode(shootMode: CameraShootMode): Boolean

  /**
   * 是否显示提示信息
   * @param shootMode CameraShootMode
   * @param isUsb Boolean
   */
  fun isShowPreviewNoData(
    shootMode: CameraShootMode,
    isUsb: Boolean
  ): Boolean

  /**
   * 是否显示双目比例
   * @param shootMode CameraShootMode
   * @param liveMode Int
   */
  fun isShowRatio(
    shootMode: CameraShootMode,
    liveMode: Int
  ): Boolean

  /**
   * 是否显示左右眼
   * @param shootMode CameraShootMode
   */
  fun isShowSingleLens(shootMode: CameraShootMode): Boolean

  /**
   * 是否显示AEB
   * @param shootMode CameraShootMode
   */
  fun isShowAeb(shootMode: CameraShootMode): Boolean

  /**
   * 是否显示运动选项
   * @param shootMode CameraShootMode
   */
  fun isShowSport(shootMode: CameraShootMode): Boolean

  /**
   * 是否显示风格设置选项
   * @param shootMode CameraShootMode
   */
  fun isShowStyle(shootMode: CameraShootMode): Boolean

  /**
   * 是否显示自动参数设置
   * @param shootMode CameraShootMode
   */
  fun isShowAuto(shootMode: CameraShootMode): Boolean

  /**
   * 是否显示live头部Header
   * @param shootMode CameraShootMode
   */
  fun isShowLiveHeader(shootMode: CameraShootMode): Boolean

  /**
   * 是否显示倒计时
   * @param shootMode CameraShootMode
   */
  fun isShowCountDown(shootMode: CameraShootMode): Boolean

  /**
   * 是否显示loopinterval
   * @param shootMode CameraShootMode
   */
  fun isShowLoopInterval(shootMode: CameraShootMode): Boolean

  /**
   * 是否显示AF
   * @param shootMode CameraShootMode
   */
  fun isShowAF(shootMode: CameraShootMode): Boolean

  /**
   * 是否显示图片格式
   * @param shootMode CameraShootMode
   */
  fun isShowPhotoFormat(shootMode: CameraShootMode): Boolean

  /**
   * 是否显示视频风格
   * @param shootMode CameraShootMode
   */
  fun isShowVideoStyle(shootMode: CameraShootMode): Boolean

  /**
   * 是否显示dng
   * @param shootMode CameraShootMode
   */
  fun isShowDng(shootMode: CameraShootMode): Boolean

  /**
   * 是否显示白平衡
   * @param shootMode CameraShootMode
   */
  fun isShowWhiteBalance(shootMode: CameraShootMode): Boolean

  /**
   * 是否显示手动
   * @param shootMode CameraShootMode
   */
  fun isShowManual(shootMode: CameraShootMode): Boolean

  /**
   * 是否显示分辨率
   * @param shootMode CameraShootMode
   */
  fun isShowResolution(shootMode: CameraShootMode): Boolean

  /**
   * 是否显示拍照头部header像素
   * @param shootMode CameraShootMode
   */
  fun isShowPictureMp(shootMode: CameraShootMode): Boolean

  /**
   * 是否显示间隔拍摄间隔时间
   * @param shootMode CameraShootMode
   */
  fun isShowIntervalTime(shootMode: CameraShootMode): Boolean

  /**
   * 时间延时倒计时
   * @param shootMode CameraShootMode
   */
  fun isShowTimer(shootMode: CameraShootMode): Boolean
}
