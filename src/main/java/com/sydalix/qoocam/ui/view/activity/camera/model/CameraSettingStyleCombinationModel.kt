/*
 * Parcelable holder for one style setting group: a title, a command id, an optional setting type
 * and an optional list of CameraStyleMode entries. It uses the same layout as
 * CameraSettingCombinationModel: title, command id, then a 1/0 presence flag before the type and
 * before the list, whose size comes before its entries. The CREATOR must read these ints in the
 * order writeToParcel writes them.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

import android.os.Parcel
import android.os.Parcelable

data class CameraSettingStyleCombinationModel(
    var title: String? = null,
    var commandId: Int = 0,
    var cameraSettingType :Int? = null,
    var datas : ArrayList<CameraStyleMode>? = null) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CameraSettingStyleCombinationModel> {
            override fun createFromParcel(parcel: Parcel): CameraSettingStyleCombinationModel {
                val title = parcel.readString()
                val cmd = parcel.readInt()
                // A 0 flag yields null; otherwise the following int is the type value.
                val cameraSettingType = if (parcel.readInt()==0) null else parcel.readInt()
                val datas = if (parcel.readInt()!=0){
                    val size = parcel.readInt()
                    arrayListOf<CameraStyleMode>().also { list ->
                        repeat(size){
                            // CameraStyleMode.CREATOR first skips the marker int that
                            // CameraStyleMode.writeToParcel puts before each entry, so the entries
                            // stay aligned.
                            list.add(CameraStyleMode.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else null
                return CameraSettingStyleCombinationModel(title = title, commandId = cmd, cameraSettingType = cameraSettingType, datas = datas)
            }

            override fun newArray(size: Int): Array<CameraSettingStyleCombinationModel?> {
                return arrayOfNulls<CameraSettingStyleCombinationModel?>(size)
            }
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(title)
            writeInt(commandId)
            // The elvis branch writes only the 0 flag, and only when the type is null.
            cameraSettingType?.also {
                writeInt(1)
                writeInt(it)
            } ?: run {
                writeInt(0)
            }

            datas?.also {
                writeInt(1)
                writeInt(it.size)
                // Each entry writes its own marker and fields back to back after the size.
                it.forEach{
                        data->
                    data.writeToParcel(parcel,flags)
                }
            }?:run {
                writeInt(0)
            }
        }

    }
}
