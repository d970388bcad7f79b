/*
 * Wraps getSegmentContent of one CameraSettingPresenter as a reusable String-to-String function
 * bound to that instance.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The name and descriptor identify getSegmentContent, taking and returning a String; they do not
 * affect what invoke calls.
 */
internal class SegmentContentReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    CameraSettingPresenter::class.java,
    "getSegmentContent",
    "getSegmentContent(Ljava/lang/String;)Ljava/lang/String;",
    0
), Function1<String, String> {
    override fun invoke(content: String): String {
        return (this.receiver as CameraSettingPresenter).getSegmentContent(content)
    }
}
