/*
 * Maps the permission dialog's buttons to a Boolean for observer: cancel gives false; confirm
 * requests BLE permissions and proceeds to checkAndEnableBle only when all are granted.
 */
package com.sydalix.qoocam.connect.bluetooth

import androidx.lifecycle.Observer
import com.sydalix.common.util.LogU
import com.sydalix.common.util.PermissionUtil
import com.sydalix.dialog.TipsDialog

internal class PermissionDialogListener(private val observer: Observer<Boolean?>) :
    TipsDialog.ButtonClickListener {

    override fun confirmClick() {
        // Set before launch, since PermissionResultRelay forwards results to whatever
        // permissionCallback holds.
        CameraBluetoothManager.permissionCallback { permissions ->
            LogU.d("CameraBluetoothManager", "permissionCallback: $permissions")
            if (permissions.all { it.value }) {
                CameraBluetoothManager.checkAndEnableBle(observer)
            } else {
                observer.onChanged(false)
            }
        }
        CameraBluetoothManager.permissionLauncher?.launch(
            PermissionUtil.getBlePermissions()
        )
    }

    override fun cancelClick() {
        observer.onChanged(false)
    }
}
