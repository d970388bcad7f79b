/*
 * Defines what each per-camera settings helper provides: the setting rows, a display name and
 * icon, anti-flicker labels or null, and an optional list decoration.
 */
package com.sydalix.qoocam.ui.view.activity.camera.data

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity

interface ICameraSettingDataHelper {

    fun getCameraSettingData(): ArrayList<MultiItemEntity>

    val cameraName: String

    val cameraBigIcon: Int

    fun getAntiFlicker(): Array<String>?

    fun getItemDecoration(): RecyclerView.ItemDecoration?

}
