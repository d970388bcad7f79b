/*
 * Turns a CameraSettingPresenter's getDelayTimeShutDown into a String-to-String function value
 * bound to that presenter.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class DelayTimeShutDownReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    CameraSettingPresenter::class.java,
    "getDelayTimeShutDown",
    "getDelayTimeShutDown(Ljava/lang/String;)Ljava/lang/String;",
    0
), Function1<String, String> {
    /**
     * Each call goes to the receiver given at construction, and the result is non-null by this
     * override's type.
     */
    override fun invoke(content: String): String {
        return (this.receiver as CameraSettingPresenter).getDelayTimeShutDown(content)
    }
}
