/*
 * Callback to apply a camera setting by id, with load defaulting to false.
 */
package com.sydalix.qoocam.ui.view.activity.camera.listener

interface KdCameraSettingListener {
    fun settingCamera(id: Int, value: Any?, load: Boolean = false)
}
