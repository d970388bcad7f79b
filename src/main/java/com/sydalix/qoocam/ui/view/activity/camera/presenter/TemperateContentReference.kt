/*
 * Binds getTemperateContent of one CameraSettingPresenter into a String-to-String function object.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class TemperateContentReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    CameraSettingPresenter::class.java,
    "getTemperateContent",
    "getTemperateContent(Ljava/lang/String;)Ljava/lang/String;",
    0
), Function1<String, String> {
    /**
     * Each invocation casts the stored receiver and forwards the input unchanged to
     * getTemperateContent.
     */
    override fun invoke(content: String): String {
        return (this.receiver as CameraSettingPresenter).getTemperateContent(content)
    }
}
