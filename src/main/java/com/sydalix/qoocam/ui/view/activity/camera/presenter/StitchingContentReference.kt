/*
 * Carries a CameraSettingPresenter and forwards each String argument to its getStitchingContent,
 * returning that String.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Its arity of 1 matches Function1, and its descriptor names a method with one String parameter
 * and a String result.
 */
internal class StitchingContentReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    CameraSettingPresenter::class.java,
    "getStitchingContent",
    "getStitchingContent(Ljava/lang/String;)Ljava/lang/String;",
    0
), Function1<String, String> {
    override fun invoke(content: String): String {
        return (this.receiver as CameraSettingPresenter).getStitchingContent(content)
    }
}
