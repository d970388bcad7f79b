package com.sydalix.qoocam.connect.bluetooth

import androidx.activity.result.ActivityResultCallback

/** ActivityResultCallback<Map<String, Boolean>> — relays permission results to the current callback */
internal object PermissionResultRelay : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        // If no callback is set, the result is dropped without notice.
        CameraBluetoothManager.permissionCallback?.onActivityResult(result)
    }
}
