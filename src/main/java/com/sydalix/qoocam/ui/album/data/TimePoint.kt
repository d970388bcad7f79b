/*
 * Describes one edit marker on a video timeline: a span from fromTime to toTime whose type decides
 * which fields matter, such as a speed factor, a view transformation or per-frame tracking
 * rotations. The companion factories build each kind, setting only the fields that kind uses.
 * transformationAtFrame resolves the view for a given frame, putting the tracked rotation in place
 * of the stored one for tracking points. writeToParcel and CREATOR carry every field through a
 * Parcel in one fixed order, so the two must change together.
 */
package com.sydalix.qoocam.ui.album.data

import android.os.Parcel
import android.os.Parcelable
import com.sydalix.bean.Rotation

/**
 * Fields a factory does not set keep their defaults: type KEYPOINT, times 0, speed 1, no
 * transformation, no tracking range or results, and frame index 0.
 */
class TimePoint(
    var type: Type = Type.KEYPOINT,
    var fromTime: Float = 0f,
    var toTime: Float = 0f,
    var transformation: Transformation? = null,
    var speed: Float = 1f,

    var trackingRange: TimeRange? = null,
    var trackingFrameIndex: Long = 0,
    var trackingResults: List<Rotation>? = null
) : Parcelable {
    enum class Type {
        KEYPOINT,
        SPEED,
        TRACKING,
        TRIM
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TimePoint> {
            override fun createFromParcel(parcel: Parcel): TimePoint = TimePoint(
                type = Type.valueOf(parcel.readString()!!),
                fromTime = parcel.readFloat(),
                toTime = parcel.readFloat(),
                transformation = if (parcel.readInt() == 0) null else Transformation.CREATOR.createFromParcel(parcel),
                speed = parcel.readFloat(),
                trackingRange = if (parcel.readInt() == 0) null else TimeRange.CREATOR.createFromParcel(parcel),
                trackingFrameIndex = parcel.readLong(),
                trackingResults = if (parcel.readInt() == 0) null else {
                    // The element count is read only after the presence flag was 1, matching
                    // writeToParcel.
                    val size = parcel.readInt()
                    @Suppress("UNCHECKED_CAST")
                    (ArrayList<Rotation?>(size).apply {
                        repeat(size) {
                            // Each rotation is read with TimePoint's class loader into a list
                            // typed as nullable, then cast to a non-null list.
                            add(parcel.readParcelable(TimePoint::class.java.classLoader))
                        }
                    } as List<Rotation>)
                }
            )

            override fun newArray(size: Int): Array<TimePoint?> = arrayOfNulls(size)
        }

        fun speedPoint(fromTime: Float, toTime: Float, speed: Float): TimePoint
                = TimePoint(type = Type.SPEED, fromTime = fromTime, toTime = toTime, speed = speed)

        /**
         * A key point marks a single instant, so fromTime and toTime both equal time.
         */
        fun keyPoint(time: Float, transformation: Transformation): TimePoint
                = TimePoint(Type.KEYPOINT, time, time, transformation)

        fun trackingPoint(fromTime: Float, toTime: Float, transformation: Transformation): TimePoint
                = TimePoint(Type.TRACKING, fromTime = fromTime, toTime = toTime, transformation = transformation)

        fun trimPoint(fromTime: Float, toTime: Float): TimePoint
                = TimePoint(type = Type.TRIM, fromTime = fromTime, toTime = toTime)
    }

    /**
     * An endpoint inside the range or a point that spans the whole range counts. For example, a
     * point from 2 to 8 and a range from 3 to 5 have no endpoint inside, but 2 <= 3 and 8 >= 5, so
     * the result is true.
     */
    fun inTimeRange(timeRange: TimeRange): Boolean
            = timeRange.contains(fromTime) || timeRange.contains(toTime) || fromTime <= timeRange.from && toTime >= timeRange.to

    /** Frames outside the tracked span use the nearest tracking result. */
    fun transformationAtFrame(frameIndex: Long): Transformation? {
        // Non-tracking points ignore the frame and return their stored transformation as is.
        if (type != Type.TRACKING) return transformation
        if (trackingResults == null) return null
        // Null results give null, but an empty list falls back to the stored transformation
        // unchanged.
        if (trackingResults!!.isEmpty()) return transformation
        if (transformation == null) return null
        return transformation!!.copy(
            rotation = when {
                // With trackingFrameIndex 100 and 10 results, frame 95 takes results[0], frame 105
                // takes results[5] and frame 110 or later takes results[9].
                frameIndex < trackingFrameIndex -> trackingResults!![0]
                frameIndex >= trackingFrameIndex + trackingResults!!.size -> trackingResults!!.last()
                else -> trackingResults!![(frameIndex - trackingFrameIndex).toInt()]
            }
        )
    }

    override fun toString(): String =
        "TimePoint(type=$type, fromTime=$fromTime, toTime=$toTime, transformation=$transformation, speed=$speed, " +
                "trackingRange=$trackingRange, trackingFrameIndex=$trackingFrameIndex, trackingResults=$trackingResults)"

    /**
     * Write order is the type name, the two times, a 0/1 flag plus the transformation, speed, a
     * flag plus the range, the frame index, then a flag, the count and each rotation.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeFloat(fromTime)
        parcel.writeFloat(toTime)
        // The 0/1 flag tells createFromParcel whether transformation data follows.
        if (transformation == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            transformation!!.writeToParcel(parcel, flags)
        }
        parcel.writeFloat(speed)
        if (trackingRange == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            trackingRange!!.writeToParcel(parcel, flags)
        }
        parcel.writeLong(trackingFrameIndex)
        if (trackingResults == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(trackingResults!!.size)
            trackingResults!!.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
    }

    override fun describeContents(): Int = 0
}
