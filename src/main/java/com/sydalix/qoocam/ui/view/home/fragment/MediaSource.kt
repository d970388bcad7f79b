/*
 * Carries a type string, an Int fov and a Double minDuration across Android Parcels.
 */
package com.sydalix.qoocam.ui.view.home.fragment

import android.os.Parcel
import android.os.Parcelable

data class MediaSource(
    val type: String,
    val fov: Int,
    val minDuration: Double
) : Parcelable {

    override fun describeContents(): Int {
        return 0;
    }

    /**
     * Write order is type, fov, minDuration, and createFromParcel reads that same order, so both
     * must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeInt(fov)
        out.writeDouble(minDuration)
    }

    companion object CREATOR : Parcelable.Creator<MediaSource> {
        override fun createFromParcel(parcel: Parcel) : MediaSource {
            // The !! throws if the string read back is null.
            return MediaSource(parcel.readString()!!, parcel.readInt(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<out MediaSource?>? {
            return arrayOfNulls(size)
        }
    }
}
