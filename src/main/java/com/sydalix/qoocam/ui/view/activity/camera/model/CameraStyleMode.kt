/*
 * A selectable option in a style setting list, holding display text, a checked state, a setting
 * type, a command value and a clickable flag. It can be parceled so that
 * CameraSettingStyleCombinationModel can carry lists of these options. The companion constants
 * give category codes 1 to 7. writeToParcel writes a marker int and then the fields, and the
 * CREATOR skips that marker before reading the fields.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

import android.os.Parcel
import android.os.Parcelable

class CameraStyleMode() : Parcelable {
    var content: String? = null
    var isCheck: Boolean? = false
    var cameraSettingType : Int? = null
    /**
     * The command is written with writeValue, so it must be a type that Parcel can marshal, or
     * writing throws.
     */
    var command: Any? = null
    var canClick : Boolean = true
    companion object {
        const val resolution = 1
        const val fps = 2
        const val style = 3
        const val dng = 4
        const val videoStyle = 5
        const val photoFormat = 6
        const val photoMP = 7
        @JvmField
        val CREATOR = object : Parcelable.Creator<CameraStyleMode> {
            // Consumes the marker int, then reads the fields in the order they were written.
            override fun createFromParcel(parcel: Parcel): CameraStyleMode {
                parcel.readInt()
                // readValue needs this loader to rebuild values whose types are not built into
                // Parcel.
                val loader = CameraStyleMode::class.java.classLoader
                val mode = CameraStyleMode()
                // A value written as null comes back as null, which is why the nullable casts are
                // used here.
                mode.cameraSettingType = parcel.readValue(loader) as Int?
                mode.content = parcel.readString()
                mode.command = parcel.readValue(loader)
                mode.isCheck = parcel.readValue(loader) as Boolean?
                mode.canClick = parcel.readInt() != 0
                return mode
            }

            override fun newArray(size: Int): Array<CameraStyleMode?> {
                return arrayOfNulls<CameraStyleMode?>(size)
            }
        }
    }

    constructor(cameraSettingType: Int?, content: String?, command: Any?, isCheck: Boolean?,canClick:Boolean?) : this() {
        this.cameraSettingType = cameraSettingType
        this.content = content
        this.command = command
        this.isCheck = isCheck
        // A null canClick falls back to true, the same as the field's default.
        this.canClick = canClick ?: true
    }

    //返回命令对应的内容
    fun getCommandContentString(): String {
        // Calls toString on the stored command, so a null command yields the text "null".
        return command.toString()
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(1)
            writeValue(cameraSettingType)
            writeString(content)
            writeValue(command)
            writeValue(isCheck)
            writeInt(if (canClick) 1 else 0)
        }
    }



}
