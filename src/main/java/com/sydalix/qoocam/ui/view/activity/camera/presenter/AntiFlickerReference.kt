/*
 * Adapts a bound CameraSettingPresenter into a String-to-nullable-String function that forwards to
 * its getAntiFlicker.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class AntiFlickerReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    CameraSettingPresenter::class.java,
    "getAntiFlicker",
    "getAntiFlicker(Ljava/lang/String;)Ljava/lang/String;",
    0
), Function1<String, String?> {
    /**
     * Casts the stored receiver back to CameraSettingPresenter, so any other receiver type throws
     * ClassCastException here.
     */
    override fun invoke(content: String): String? {
        return (this.receiver as CameraSettingPresenter).getAntiFlicker(content)
    }
}
