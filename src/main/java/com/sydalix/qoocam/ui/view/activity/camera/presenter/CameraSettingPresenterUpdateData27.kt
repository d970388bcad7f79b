/*
 * Wraps getStorageContent of one bound CameraSettingPresenter as a (String) -> String function
 * object.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class CameraSettingPresenterUpdateData27 : FunctionReferenceImpl, Function1<String, String> {
    constructor(p: Any?) : super(1, p, CameraSettingPresenter::class.java, "getStorageContent", "getStorageContent(Ljava/lang/String;)Ljava/lang/String;", 0)

    /**
     * The stored receiver is cast on each call, so a receiver that is not a CameraSettingPresenter
     * fails here.
     */
    override fun invoke(content: String): String {
        return (this.receiver as CameraSettingPresenter).getStorageContent(content)
    }
}
