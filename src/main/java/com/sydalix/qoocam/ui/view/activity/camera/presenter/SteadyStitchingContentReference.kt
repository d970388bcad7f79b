/*
 * Binds getSteadyStitchingContent of a particular CameraSettingPresenter into a String-to-String
 * function object.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SteadyStitchingContentReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    CameraSettingPresenter::class.java,
    "getSteadyStitchingContent",
    "getSteadyStitchingContent(Ljava/lang/String;)Ljava/lang/String;",
    0
), Function1<String, String> {
    /**
     * The receiver passed to the constructor is read back from the inherited receiver field and
     * cast before each call.
     */
    override fun invoke(content: String): String {
        return (this.receiver as CameraSettingPresenter).getSteadyStitchingContent(content)
    }
}
