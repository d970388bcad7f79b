/*
 * Adapts getSleepModeContent on a bound CameraSettingPresenter into a function whose result may be
 * null.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SleepModeContentReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    CameraSettingPresenter::class.java,
    "getSleepModeContent",
    "getSleepModeContent(Ljava/lang/String;)Ljava/lang/String;",
    0
), Function1<String, String?> {
    /**
     * A null from getSleepModeContent is returned to the caller unchanged, matching the String?
     * type argument.
     */
    override fun invoke(content: String): String? {
        return (this.receiver as CameraSettingPresenter).getSleepModeContent(content)
    }
}
