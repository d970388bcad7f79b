/*
 * Holds a span of time from from to to, with tests for membership, length and overlap, and writes
 * both bounds to a Parcel in that order.
 */
package com.sydalix.qoocam.ui.album.data

import android.os.Parcel
import android.os.Parcelable
import kotlin.math.max
import kotlin.math.min

data class TimeRange(
    val from: Float,
    val to: Float
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TimeRange> {
            override fun createFromParcel(parcel: Parcel): TimeRange = TimeRange(parcel.readFloat(), parcel.readFloat())

            override fun newArray(size: Int): Array<TimeRange?> = arrayOfNulls(size)
        }
    }

    /**
     * Both ends count as inside. If from exceeds to, the range contains no time.
     */
    fun contains(time: Float): Boolean = time in from..to

    fun duration(): Float = to - from

    /**
     * Ranges that only touch still intersect, so 1..3 with 3..5 gives 3..3.
     */
    fun intersect(other: TimeRange): TimeRange? = if (from > other.to || to < other.from) null else
        TimeRange(max(from, other.from), min(to, other.to))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(from)
        parcel.writeFloat(to)
    }

    override fun describeContents(): Int = 0
}
