/*
 * Callback for pushing list-dialog data, a selected item position and storage text.
 */
package com.sydalix.qoocam.ui.view.activity.camera.callback

import com.sydalix.dialog.ListDialogData

interface CameraSettingCallback {
    fun updateListDialogData(dataType: Int, data: ArrayList<ListDialogData>)
    fun updateItemPosition(position: Int)
    fun updateStorage(value: String)
}
