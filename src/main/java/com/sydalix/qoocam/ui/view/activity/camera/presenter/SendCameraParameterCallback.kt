/*
 * Hands the raw result code of a camera command to the suspended coroutine, leaving its value and
 * data unread.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import com.sydalix.camera.ICommandCallBack
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SendCameraParameterCallback(private val continuation: Continuation<Int>) : ICommandCallBack {
    override fun onResult(code: Int, value: Float, data: Any?) {
        continuation.resume(code)
    }

}
