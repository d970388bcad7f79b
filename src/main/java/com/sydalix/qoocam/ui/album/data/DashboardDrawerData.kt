/*
 * Carries one dashboard overlay's type, selection flag and PointF position, and makes it
 * parcelable by writing the three fields in a fixed order.
 */
package com.sydalix.qoocam.ui.album.data

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable

data class DashboardDrawerData(
    val type: DashboardType,
    val selected: Boolean,
    val position: PointF
) : Parcelable {
    class Creator : Parcelable.Creator<DashboardDrawerData> {
        override fun createFromParcel(parcel: Parcel): DashboardDrawerData {
            // Reads fields in the order writeToParcel wrote them: type by name, selected as a
            // nonzero int, then a position asserted non-null. For example, selected true was
            // stored as 1, and 1 != 0 gives true.
            return DashboardDrawerData(
                type = DashboardType.valueOf(parcel.readString()!!),
                selected = parcel.readInt() != 0,
                position = parcel.readParcelable<PointF>(DashboardDrawerData::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<DashboardDrawerData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeInt(if (selected) 1 else 0)
        parcel.writeParcelable(position, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DashboardDrawerData> = Creator()
    }
}
