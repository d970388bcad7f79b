/*
 * Turns getStorageContent on a given CameraSettingPresenter into a String-to-String function bound
 * to that presenter.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class StorageContentReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    CameraSettingPresenter::class.java,
    "getStorageContent",
    "getStorageContent(Ljava/lang/String;)Ljava/lang/String;",
    0
), Function1<String, String> {
    /**
     * Fails with ClassCastException if the receiver given at construction is not a
     * CameraSettingPresenter.
     */
    override fun invoke(content: String): String {
        return (this.receiver as CameraSettingPresenter).getStorageContent(content)
    }
}
