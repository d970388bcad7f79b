/*
 * Wraps getMicGainContent of one bound CameraSettingPresenter as a (String) -> String function
 * object.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class CameraSettingPresenterUpdateData19 : FunctionReferenceImpl, Function1<String, String> {
    /**
     * Arity is 1 and p becomes the receiver; invoke throws ClassCastException unless p is a
     * CameraSettingPresenter.
     */
    constructor(p: Any?) : super(1, p, CameraSettingPresenter::class.java, "getMicGainContent", "getMicGainContent(Ljava/lang/String;)Ljava/lang/String;", 0)

    override fun invoke(content: String): String {
        return (this.receiver as CameraSettingPresenter).getMicGainContent(content)
    }
}
