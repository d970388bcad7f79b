/*
 * Background music settings, parcelable through CREATOR. By default music is disabled, name and
 * path are empty, and volume is 50.
 */
package com.sydalix.qoocam.ui.album.data

import android.os.Parcel
import android.os.Parcelable

data class MediaBackMusic(
    var enable: Boolean = false,
    var musicName: String = "",
    var musicPath: String = "",
    var musicVolume: Float = 50.0f,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MediaBackMusic> {
        override fun createFromParcel(parcel: Parcel): MediaBackMusic {
            return MediaBackMusic(
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<MediaBackMusic?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag is written as 1 or 0 because the parcel stores it as an Int. The write order
        // must match the reads in createFromParcel.
        dest.writeInt(if (enable) 1 else 0)
        dest.writeString(musicName)
        dest.writeString(musicPath)
        dest.writeFloat(musicVolume)
    }

}
