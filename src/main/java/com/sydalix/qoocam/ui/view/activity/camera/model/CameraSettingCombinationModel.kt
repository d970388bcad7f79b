/*
 * Parcelable holder for one setting group: a title, a command id, an optional setting type and an
 * optional list of CameraResolutionMode entries. writeToParcel writes the title and command id,
 * then each nullable field as a presence flag (1 or 0) followed by its value, and the CREATOR
 * reads the same ints in the same order. Each list entry is written and read by
 * CameraResolutionMode itself, back to back in the same parcel.
 */
package com.sydalix.qoocam.ui.view.activity.camera.model

import android.os.Parcel
import android.os.Parcelable

data class CameraSettingCombinationModel(
    var title: String? = null,
    var commandId: Int = 0,
    var cameraSettingType :Int? = null,
    var datas : ArrayList<CameraResolutionMode>? = null) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CameraSettingCombinationModel> {
            override fun createFromParcel(parcel: Parcel): CameraSettingCombinationModel {
                val title = parcel.readString()
                val cmd = parcel.readInt()
                // Reads the presence flag first: 0 gives null, any other value means the next int
                // is the type, so a written 1 followed by 5 becomes 5.
                val cameraSettingType = if (parcel.readInt()==0) null else parcel.readInt()
                val datas = if (parcel.readInt()!=0){
                    // The size drives how many entries are read in a row; each CREATOR call
                    // consumes only its own entry's data, so the next one starts where it stopped.
                    val size = parcel.readInt()
                    arrayListOf<CameraResolutionMode>().also { list ->
                        repeat(size){
                            list.add(
                                CameraResolutionMode.CREATOR.createFromParcel(parcel)
                            )
                        }
                    }
                } else null
                return CameraSettingCombinationModel(title = title, commandId = cmd, cameraSettingType = cameraSettingType, datas = datas)
            }

            override fun newArray(size: Int): Array<CameraSettingCombinationModel?> {
                return arrayOfNulls<CameraSettingCombinationModel?>(size)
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
            // also returns the non-null receiver, so the elvis branch runs only when the type is
            // null and a single 0 is written.
            cameraSettingType?.also {
                writeInt(1)
                writeInt(it)
            } ?: run {
                writeInt(0)
            }

            datas?.also {
                writeInt(1)
                writeInt(it.size)
                // Entries are written with no flag or size of their own, so each must match what
                // CameraResolutionMode.CREATOR reads back.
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
