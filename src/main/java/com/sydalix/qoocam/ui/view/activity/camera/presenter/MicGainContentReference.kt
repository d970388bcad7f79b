/*
 * Binds getMicGainContent of a given CameraSettingPresenter into a function object taking and
 * returning a String.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MicGainContentReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    CameraSettingPresenter::class.java,
    "getMicGainContent",
    "getMicGainContent(Ljava/lang/String;)Ljava/lang/String;",
    0
), Function1<String, String> {
    /**
     * Needs a CameraSettingPresenter as receiver; the cast fails with ClassCastException for
     * anything else.
     */
    override fun invoke(content: String): String {
        return (this.receiver as CameraSettingPresenter).getMicGainContent(content)
    }
}
