/*
 * Resumes the suspended caller with whatever code the camera command reports; the float value and
 * data payload are discarded.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import com.sydalix.camera.ICommandCallBack
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SendTemperateCallback(private val continuation: Continuation<Int>) :
    ICommandCallBack {
    override fun onResult(code: Int, value: Float, data: Any?) {
        continuation.resume(code)
    }
}
