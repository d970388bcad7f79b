/*
 * Maps numeric keys to the setting-helper class for each camera by filling clazzArray, inherited
 * from BaseCameraParamsFactory, with ICameraSettingDataHelper implementations. Only one instance
 * exists: the constructor is private, and getInstance returns the object created inside
 * HelperHolder.
 */
package com.sydalix.qoocam.ui.view.activity.camera.data

class CameraSettingHelperFactory private constructor(): BaseCameraParamsFactory<ICameraSettingDataHelper>() {

    companion object {
        private val instance = HelperHolder.instance
        @JvmStatic
        fun getInstance() = instance
    }

    private object HelperHolder {
        val instance = CameraSettingHelperFactory()
    }

    /**
     * Keys run from 256 to 265, plus 272. Several keys share one class: 256 and 257 use the
     * Unicorn helper, 258 and 259 the Xeme helper, and 263 and 264 the Sweepea helper.
     */
    init {
        clazzArray[256] = com.sydalix.qoocam.ui.view.activity.camera.data.UnicornCameraSettingDataHelperHelper::class.java
        clazzArray[257] = com.sydalix.qoocam.ui.view.activity.camera.data.UnicornCameraSettingDataHelperHelper::class.java
        clazzArray[261] = com.sydalix.qoocam.ui.view.activity.camera.data.EagleCameraSettingDataHelperHelper::class.java
        clazzArray[260] = com.sydalix.qoocam.ui.view.activity.camera.data.RhinoCameraSettingDataHelper::class.java
        clazzArray[258] = com.sydalix.qoocam.ui.view.activity.camera.data.XemeCameraSettingDataHelper::class.java
        clazzArray[259] = com.sydalix.qoocam.ui.view.activity.camera.data.XemeCameraSettingDataHelper::class.java
        clazzArray[262] = com.sydalix.qoocam.ui.view.activity.camera.data.LinoCameraSettingDataHelperHelper::class.java
        clazzArray[272] = com.sydalix.qoocam.ui.view.activity.camera.data.WatermelonCameraSettingDataHelperHelper::class.java
        clazzArray[265] = com.sydalix.qoocam.ui.view.activity.camera.data.CherryCameraSettingDataHelper::class.java
        clazzArray[263] = com.sydalix.qoocam.ui.view.activity.camera.data.SweepeaCameraSettingDataHelperHelper::class.java
        clazzArray[264] = com.sydalix.qoocam.ui.view.activity.camera.data.SweepeaCameraSettingDataHelperHelper::class.java
    }

}
