/*
 * Resumes a waiting coroutine when a camera command answers, with the value carried in a GetInfo
 * result, or null otherwise.
 */
package com.sydalix.qoocam.ui.view.activity.camera.presenter

import com.sydalix.bean.GetInfo
import com.sydalix.camera.ICommandCallBack
import com.sydalix.common.util.LogU
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class GetCameraParameterCallback(private val continuation: Continuation<String?>) : ICommandCallBack {
    override fun onResult(code: Int, value: Float, data: Any?) {
        LogU.d("cameraSetting", "getCameraParameter $data")
        // A negative code resumes the continuation with null
        if (code >= 0) {
            // With a non-negative code, data of any other type, or null data, also yields null;
            // the float value argument is never read.
            if (data is GetInfo) {
                continuation.resume(data.value)
            } else {
                continuation.resume(null)
            }
        } else {
            continuation.resume(null)
        }
    }

}
