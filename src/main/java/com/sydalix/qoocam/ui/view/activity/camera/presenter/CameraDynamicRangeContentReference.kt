/*
 * Exposes one CameraSettingPresenter's getCameraDynamicRangeContent as a one-argument function
 * object.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1, the bound receiver, declaring class, method name and JVM descriptor (String in, String
 * out) describe the referenced method.
 */
internal class CameraDynamicRangeContentReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    CameraSettingPresenter::class.java,
    "getCameraDynamicRangeContent",
    "getCameraDynamicRangeContent(Ljava/lang/String;)Ljava/lang/String;",
    0
), Function1<String, String> {
    override fun invoke(content: String): String {
        return (this.receiver as CameraSettingPresenter).getCameraDynamicRangeContent(content)
    }
}
