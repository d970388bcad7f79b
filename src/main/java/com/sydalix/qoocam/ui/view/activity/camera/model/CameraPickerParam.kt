/*
 * Parcelable carrier for a picker's command id, title and unit, written and read back as an int
 * followed by two strings.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

import android.os.Parcel
import android.os.Parcelable

open class CameraPickerParam(var commandId: Int, var title: String, var unit: String = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(commandId)
        dest.writeString(title)
        dest.writeString(unit)
    }

    companion object CREATOR : Parcelable.Creator<CameraPickerParam> {
        override fun createFromParcel(`in`: Parcel): CameraPickerParam {
            // Reads in the same order writeToParcel wrote; the non-null assertions hold because
            // title and unit are non-null Strings when written.
            return CameraPickerParam(`in`.readInt(),`in`.readString()!!,`in`.readString()!!)
        }

        override fun newArray(size: Int): Array<CameraPickerParam?> {
            return arrayOfNulls(size)
        }
    }
}
