/*
 * Resumes a waiting coroutine with the camera command's result code, negative or not, and ignores
 * the value and data arguments.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import com.sydalix.camera.ICommandCallBack
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SendAntiFlickerCallback(private val continuation: Continuation<Int>) :
    ICommandCallBack {
    override fun onResult(code: Int, value: Float, data: Any?) {
        continuation.resume(code)
    }

}
