/*
 * Holds one selectable option of a camera setting, such as a resolution or fps choice, with its
 * setting type, display text, command value, checked state and clickability, so it can be passed
 * between components as a Parcelable. The companion's constants name the setting types. CREATOR
 * rebuilds an instance by reading exactly the sequence that writeToParcel writes.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Des:相机的分辨率mode
 */
class CameraResolutionMode() : Parcelable {
    companion object {
        const val resolution = 1 // 分辨率
        const val fps = 2 //fps
        const val style = 3 //拍照风格
        const val dng = 4
        const val videoStyle = 5 //录像风格
        const val photoFormat = 6 //拍照格式
        const val photoMP = 7 //拍照MP
        @JvmField
        val CREATOR: Parcelable.Creator<CameraResolutionMode> = object : Parcelable.Creator<CameraResolutionMode> {
            // Consumes the marker int, then reads the fields in the order they were written.
            override fun createFromParcel(parcel: Parcel): CameraResolutionMode {
                parcel.readInt()
                // readValue needs a class loader; the boxed Int and Boolean values come back as
                // Any? and are cast, and command is left uncast.
                val loader = CameraResolutionMode::class.java.classLoader
                val mode = CameraResolutionMode()
                mode.cameraSettingType = parcel.readValue(loader) as Int?
                mode.content = parcel.readString()
                // Command keeps whatever type writeValue stored, so a value that writeValue cannot
                // marshal fails at write time, not here.
                mode.command = parcel.readValue(loader)
                mode.isCheck = parcel.readValue(loader) as Boolean?
                mode.canClick = parcel.readInt() != 0
                return mode
            }

            override fun newArray(size: Int): Array<CameraResolutionMode?> {
                return arrayOfNulls(size)
            }
        }
    }

    var cameraSettingType: Int? = null// 设置种类
    var content: String? = null // 显示的内容
    var command: Any? = null // 命令值
    var isCheck: Boolean? = false //是否选中
    var canClick: Boolean = true

    constructor(cameraSettingType: Int?, content: String?, command: Any?, isCheck: Boolean?, canClick: Boolean?) : this() {
        this.cameraSettingType = cameraSettingType
        this.content = content
        this.command = command
        this.isCheck = isCheck
        // A null canClick falls back to true, matching the property default.
        this.canClick = canClick ?: true
    }

    fun getCommandContentString(): String {
        // A null command yields the string "null" rather than throwing.
        return command.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    // A marker value is written first, followed by the fields
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        parcel.writeValue(cameraSettingType)
        parcel.writeString(content)
        parcel.writeValue(command)
        parcel.writeValue(isCheck)
        // The Boolean is stored as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (canClick) 1 else 0)
    }

}
