package com.sydalix.qoocam.ui.view.activity.camera.viewmodel

/**
 *
 *@Description: 可复用的通用viewmodel
 */
class CameraCommonTextViewModel : BaseCameraPreviewParamsViewModel()
