/*
 * Forwards each activity result to whatever CameraBluetoothManager.activityCallback holds when the
 * result arrives; a null callback drops the result.
 */
package com.sydalix.qoocam.connect.bluetooth

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/** ActivityResultCallback<ActivityResult> — relays activity results to the current callback */
internal object ActivityResultRelay : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        CameraBluetoothManager.activityCallback?.onActivityResult(result)
    }
}
