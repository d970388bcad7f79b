/*
 * Presents a CameraSettingPresenter's getSwitchModeContent as a function from String to a String
 * that may be null.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SwitchModeContentReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    CameraSettingPresenter::class.java,
    "getSwitchModeContent",
    "getSwitchModeContent(Ljava/lang/String;)Ljava/lang/String;",
    0
), Function1<String, String?> {
    /**
     * Null results from getSwitchModeContent pass straight through, so callers of this function
     * must handle null.
     */
    override fun invoke(content: String): String? {
        return (this.receiver as CameraSettingPresenter).getSwitchModeContent(content)
    }
}
