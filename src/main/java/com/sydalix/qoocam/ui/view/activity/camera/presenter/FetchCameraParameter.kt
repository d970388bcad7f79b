/*
 * Stores the string that getCameraParameter returns for commandId, possibly null, into the
 * caller's ObjectRef.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import kotlin.jvm.internal.Ref

internal suspend fun CameraSettingPresenter.fetchCameraParameter(mode: Ref.ObjectRef<String?>, commandId: Int) {
    mode.element = getCameraParameter(commandId)
}
