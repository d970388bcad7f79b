/*
 * Makes a CameraSettingPresenter's getSoundContent usable as a one-argument function returning a
 * nullable String.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Constructed with arity 1 and the receiver; invoke ignores the name and descriptor and calls
 * getSoundContent directly.
 */
internal class SoundContentReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    CameraSettingPresenter::class.java,
    "getSoundContent",
    "getSoundContent(Ljava/lang/String;)Ljava/lang/String;",
    0
), Function1<String, String?> {
    override fun invoke(content: String): String? {
        return (this.receiver as CameraSettingPresenter).getSoundContent(content)
    }
}
