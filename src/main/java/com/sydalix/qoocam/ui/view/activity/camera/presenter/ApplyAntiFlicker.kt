/*
 * Suspends on sendAntiFlickerCommand for the mode and writes its result code into the caller's
 * IntRef.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import kotlin.jvm.internal.Ref

internal suspend fun CameraSettingPresenter.applyAntiFlicker(code: Ref.IntRef, antiFlickerMode: Int) {
    code.element = sendAntiFlickerCommand(antiFlickerMode)
}
