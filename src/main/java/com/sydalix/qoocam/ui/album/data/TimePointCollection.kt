/*
 * Keeps a clip's list of time points (speed, trim, keypoint, tracking and others) sorted by start
 * time, together with a whole-clip trim and speed setting, and derives from them an ordered list
 * of sections that map source time ranges to output durations. The setters, and add, remove and
 * addAll for SPEED or TRIM points, call updateSections to rebuild mSections and outputDuration.
 * calculateSourceTime and calculateOutputTime then walk those sections to convert between the two
 * timelines. Search helpers find neighbouring points around a time, and the toMediacore methods
 * export speed points and trim ranges in microseconds. Parceling goes through the companion
 * Parceler, which writes and reads fields in a fixed order.
 */
package com.sydalix.qoocam.ui.album.data

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

import com.sydalix.common.util.LogU

import java.util.Arrays

import kotlin.math.abs

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

/**
 * The companion Parceler replaces the generated code, so only the fields it writes survive
 * parceling. outputDuration and the sections are rebuilt on read by the setters.
 */
@Parcelize
class TimePointCollection : Parcelable {
    private val TAG = "TimePointCollection"

    @Parcelize
    enum class TrimType: Parcelable {
        FULL,
        SECTION
    }

    /**
     * add and addAll re-sort this list by fromTime after inserting. getByType keeps that order,
     * and speedSections depends on SPEED points arriving in ascending order.
     */
    private val mList = ArrayList<TimePoint>()

    private var trimList : List<TimeRange> = ArrayList()
    /**
     * The single trim range used in FULL trim mode. Assigning it, including null, rebuilds the
     * sections.
     */
    var trim : TimeRange? = null
        set(value) {
            field = value
            updateSections()
        }
    /**
     * In SECTION mode this is the first TRIM point's start in fromTime order; in FULL mode it is
     * trim's start. Either falls back to 0.
     */
    @IgnoredOnParcel
    val startTime : Float
        get() {
            return if (trimType == TrimType.SECTION) {
                getTrimList().firstOrNull()?.from ?: 0f
            } else {
                trim?.from ?: 0f
            }
        }
    /**
     * In SECTION mode this is the last TRIM point's end in fromTime order; in FULL mode it is
     * trim's end. Either falls back to sourceDuration.
     */
    @IgnoredOnParcel
    val endTime : Float
        get() {
            return if (trimType == TrimType.SECTION) {
                getTrimList().lastOrNull()?.to ?: sourceDuration
            } else {
                trim?.to ?: sourceDuration
            }
        }
    /**
     * In FULL mode a null trim compares as 0 and counts as untrimmed. With a source of 10, trim
     * 2..8 has duration 6, which is not 10, so the result is true; trim 0..10 gives false.
     */
    @IgnoredOnParcel
    val hasTrim : Boolean
        get() {
            return (trimType == TrimType.SECTION && getTrimList().isNotEmpty()) || (trimType == TrimType.FULL && (trim?.duration()?.compareTo(sourceDuration) ?: 0) != 0)
        }

    /**
     * Builds fresh ranges from the TRIM points on every call, in mList order.
     */
    private fun getTrimList(): List<TimeRange> {
        return getByType(TimePoint.Type.TRIM).map { TimeRange(it.fromTime, it.toTime) }
    }

    // Falls back to the whole source when no trim is set
    private fun getTotalTrimList(): List<TimeRange> {
        // The result is never empty: it is either all TRIM ranges, the single trim, or the whole
        // source. Callers that iterate it therefore always see at least one range.
        return if (trimType == TrimType.SECTION) {
            getTrimList().ifEmpty { arrayListOf(TimeRange(0f, sourceDuration)) }
        } else {
            arrayListOf(trim ?: TimeRange(0f, sourceDuration))
        }
    }

    /**
     * Setting this does not rebuild the sections, so outputDuration keeps its old value until
     * something else calls updateSections.
     */
    var sourceDuration = 0f
    /**
     * Holds the sum of the section durations, and only updateSections writes it.
     */
    var outputDuration = 0f
        private set
    var trimType = TrimType.FULL
        set(value) {
            field = value
            updateSections()
        }
    /**
     * Unlike trimType, assigning the same value again skips the rebuild.
     */
    var speedType = SpeedType.FULL
        set(value) {
            if (field != value) {
                field = value
                updateSections()
            }
        }
    /**
     * Only FULL speed mode uses speedFull in the sections, so the rebuild is skipped otherwise.
     */
    var speedFull = 1f
        set(value) {
            field = value
            if (speedType == SpeedType.FULL) {
                updateSections()
            }
        }

    /**
     * range is in source seconds; duration is its length in output time after speed. For example,
     * range 2..6 at speed 2 has duration 2.
     */
    data class Section(val range : TimeRange, val duration : Float = 0f)

    /**
     * Ordered by source time and rebuilt from scratch by updateSections; the time conversion
     * methods read it.
     */
    private val mSections = ArrayList<Section>()

    @Parcelize
    enum class SpeedType: Parcelable {
        FULL,
        SECTION
    }

    /**
     * The settings go through setters, then addAll sorts and rebuilds once more with the points.
     * The new collection holds the same TimePoint references as this one.
     */
    fun clone(): TimePointCollection {
        return TimePointCollection().apply {
            sourceDuration = this@TimePointCollection.sourceDuration
            trimType = this@TimePointCollection.trimType
            trim = this@TimePointCollection.trim
            speedType = this@TimePointCollection.speedType
            speedFull = this@TimePointCollection.speedFull
            addAll(this@TimePointCollection.mList)
        }
    }

    /**
     * Only SPEED and TRIM points affect the sections, so other types are inserted without a
     * rebuild.
     */
    fun add(timePoint: TimePoint) {
        mList.add(timePoint)
        if (mList.size > 1) {
            mList.sortBy { it.fromTime }
        }
        if (timePoint.type == TimePoint.Type.SPEED || timePoint.type == TimePoint.Type.TRIM) {
            updateSections()
        }
    }

    fun remove(timePoint: TimePoint) {
        mList.remove(timePoint)
        if (timePoint.type == TimePoint.Type.SPEED || timePoint.type == TimePoint.Type.TRIM) {
            updateSections()
        }
    }

    private fun needUpdateSections(timePoint: TimePoint): Boolean {
        return timePoint.type == TimePoint.Type.SPEED || timePoint.type == TimePoint.Type.TRIM
    }

    /**
     * True for the two types that feed into the sections.
     */
    private fun needUpdateSections(type: TimePoint.Type): Boolean {
        return type == TimePoint.Type.SPEED || type == TimePoint.Type.TRIM
    }

    /**
     * The removal itself triggers no rebuild; only add does, and only when newPoint is SPEED or
     * TRIM.
     */
    fun replace(oldPoint: TimePoint, newPoint: TimePoint) {
        mList.remove(oldPoint)
        add(newPoint)
    }

    /**
     * Always rebuilds, whatever the types of the added points.
     */
    fun addAll(list: List<TimePoint>) {
        mList.addAll(list)
        if (mList.size > 1) {
            mList.sortBy { it.fromTime }
        }
        updateSections()
    }

    /**
     * Drops points the current modes ignore: SPEED points in FULL speed mode and TRIM points in
     * FULL trim mode. In SECTION trim mode it drops empty or reversed trims and then clears trim,
     * whose setter rebuilds the sections a second time.
     */
    fun cleanup() {
        if (speedType == SpeedType.FULL) {
            mList.removeIf {
                it.type == TimePoint.Type.SPEED
            }
        }
        if (trimType == TrimType.FULL) {
            mList.removeIf {
                it.type == TimePoint.Type.TRIM
            }
        } else {
            // check for invalid trim
            mList.removeIf {
                it.type == TimePoint.Type.TRIM && it.toTime <= it.fromTime
            }
            updateSections()
            trim = null
        }
    }

    fun clearByType(type: TimePoint.Type) {
        mList.removeIf {
            it.type == type
        }
        if (needUpdateSections(type)) {
            updateSections()
        }
    }

    /**
     * Returns a new list in mList order, so results come sorted by fromTime.
     */
    fun getByType(type: TimePoint.Type): List<TimePoint> {
        val ret = ArrayList<TimePoint>()
        for (timePoint in mList) {
            if (timePoint.type == type) {
                ret.add(timePoint)
            }
        }
        return ret
    }

    fun getVisibleByType(type: TimePoint.Type): List<TimePoint> {
        val ret = ArrayList<TimePoint>()
        for (timePoint in mList) {
            if (timePoint.type == type && isVisible(timePoint)) {
                ret.add(timePoint)
            }
        }
        return ret
    }

    /**
     * Returns the backing list itself, so edits made through it are not re-sorted and do not
     * rebuild the sections.
     */
    @IgnoredOnParcel
    val all: ArrayList<TimePoint>
        get() = mList

    /**
     * map is used only for iteration; the non-local return stops at the first effective trim range
     * that accepts the point.
     */
    fun isVisible(timePoint: TimePoint): Boolean {
        getTotalTrimList().map {
            if (timePoint.inTimeRange(it)) {
                return true
            }
        }
        return false
    }

    /**
     * Returns time itself when it lies inside an effective range, otherwise the nearest range
     * start after it, otherwise null. With ranges 0..2 and 5..8, time 3 gives 5 and time 9 gives
     * null.
     */
    fun findVisibleTime(time: Float): Float? {
        var nextFrom = Float.MAX_VALUE
        getTotalTrimList().map {
            if (it.contains(time)) {
                return time
            }
            if (it.from > time && it.from < nextFrom) {
                nextFrom = it.from
            }
        }
        return if (nextFrom < Float.MAX_VALUE) nextFrom else null
    }

    /**
     * from becomes the smallest start among ranges ending at or after timeRange.from, and to
     * becomes the largest end among ranges starting at or before timeRange.to. With ranges 0..2
     * and 5..8 and timeRange 3..6, from is 5 and to is 8, and the result is intersect of 3..6 with
     * 5..8. If no range qualifies, from stays above to and null is returned.
     */
    fun getVisibileRange(timeRange: TimeRange): TimeRange? {
        var from = sourceDuration
        var to = 0f
        getTotalTrimList().map {
            if (it.to >= timeRange.from && it.from <= from) {
                from = it.from
            }
            if (it.from <= timeRange.to && it.to >= to) {
                to = it.to
            }
        }
        if (from > to) return null
        return timeRange.intersect(TimeRange(from, to))
    }

    /**
     * Picks the KEYPOINT whose fromTime is nearest, skipping excludePoint. The starting diff
     * exceeds maxDistance, so null results when nothing is within it. With keypoints at 1.0 and
     * 1.8, time 1.5 and maxDistance 0.2, the nearest is 0.3 away, giving null.
     */
    fun findKeypoint(time: Float, maxDistance: Float, excludePoint: TimePoint? = null): TimePoint? {
        var outPoint: TimePoint? = null
        var diff = 2 * maxDistance + 1
        mList.forEach {
            if (it.type == TimePoint.Type.KEYPOINT && it != excludePoint) {
                val delta = abs(it.fromTime - time)
                if (delta < diff) {
                    diff = delta
                    outPoint = it
                }
            }
        }
        return if (diff <= maxDistance) outPoint else null
    }

    /**
     * The span is widened by allowance on both sides. When spans overlap, the point with the
     * earliest fromTime wins.
     */
    fun findTimePoint(time: Float, type: TimePoint.Type, allowance: Float = 0f) : TimePoint? {
        getByType(type).map {
            if (time >= it.fromTime - allowance && time <= it.toTime + allowance) return it
        }
        return null
    }

    /**
     * Returns the gap between neighbouring SPEED points around time, within startTime..endTime.
     * With speed points 1..2 and 5..6, time 3 and no trim, the result is 2..5.
     */
    fun findMaxSpeedRange(time: Float, excludePoint: TimePoint?): TimeRange {
        var from = startTime
        var to = endTime
        mList.map {
            if (it.type == TimePoint.Type.SPEED && it != excludePoint) {
                if (it.toTime <= time && it.toTime > from) {
                    from = it.toTime
                }
                if (it.fromTime >= time && it.fromTime < to) {
                    to = it.fromTime
                }
            }
        }
        return TimeRange(from, to)
    }

    /**
     * Returns the range containing time, otherwise the range with the smallest start at or after
     * time, otherwise null.
     */
    fun findTrimRange(time: Float): TimeRange? {
        var outRange : TimeRange? = null
        getTotalTrimList().forEach {
            if (it.contains(time)) {
                return it
            }

            if (it.from >= time && (outRange == null || it.from < outRange!!.from)) {
                outRange = it
            }
        }
        return outRange
    }

    /**
     * Same neighbour search as findMaxSpeedRange, but bounded by 0 and sourceDuration instead of
     * the trimmed span.
     */
    fun findMaxTrimRange(time: Float, excludePoint: TimePoint?): TimeRange {
        var from = 0f
        var to = sourceDuration
        mList.map {
            if (it.type == TimePoint.Type.TRIM && it != excludePoint) {
                if (it.toTime <= time && it.toTime > from) {
                    from = it.toTime
                }
                if (it.fromTime >= time && it.fromTime < to) {
                    to = it.fromTime
                }
            }
        }
        return TimeRange(from, to)
    }

    fun findMaxTrackingRange(currentTime: Float, ignore: TimePoint? = null): TimeRange {
        val from = findMinTrackingTime(currentTime, ignore)
        val to = findMaxTrackingTime(currentTime, ignore)
        return TimeRange(from, to)
    }

    /**
     * Returns the earliest TRACKING or KEYPOINT start strictly after currentTime, capped at
     * endTime. return@map skips only the ignored point.
     */
    fun findMaxTrackingTime(currentTime: Float, ignore: TimePoint? = null): Float {
        var to = endTime
        mList.map {
            if (it.type == TimePoint.Type.TRACKING || it.type == TimePoint.Type.KEYPOINT) {
                if (it == ignore) return@map
                if (it.fromTime > currentTime && it.fromTime < to) {
                    to = it.fromTime
                }
            }
        }
        return to
    }

    /**
     * Returns the latest TRACKING or KEYPOINT end strictly before currentTime, floored at
     * startTime.
     */
    fun findMinTrackingTime(currentTime: Float, ignore: TimePoint? = null): Float {
        var from = startTime
        mList.map {
            if (it.type == TimePoint.Type.TRACKING || it.type == TimePoint.Type.KEYPOINT) {
                if (it == ignore) return@map
                if (it.toTime < currentTime && it.toTime > from) {
                    from = it.toTime
                }
            }
        }
        return from
    }

    /**
     * In SECTION mode, the first SPEED point containing time wins; times outside every speed point
     * play at normal speed 1.
     */
    fun findSpeed(time: Float): Float {
        if (speedType == SpeedType.FULL) return speedFull
        getByType(TimePoint.Type.SPEED).map {
            if (time >= it.fromTime && time <= it.toTime) {
                return it.speed
            }
        }
        return 1f
    }

    /**
     * Yields no sections and an output duration of 0 when the trimmed span is empty. In SECTION
     * trim mode each speed section is split by every trim range it overlaps.
     */
    fun updateSections() {
        mSections.clear()
        if (endTime - startTime <= 0) {
            LogU.d(TAG, "No update trim $trim duration $sourceDuration")
            outputDuration = 0f
            return
        }
        val speedSections = speedSections()
        if (trimType == TrimType.FULL || getTrimList().isEmpty()) {
            mSections.addAll(speedSections)
        } else {
            // Zero-length speed sections are skipped so the division below never divides by zero.
            speedSections.map { section ->
                if (section.range.duration() > 0f) {
                    getTrimList().map {trim ->
                        val intersect = section.range.intersect(trim)
                        if (intersect != null && intersect.duration() > 0) {
                            // Output duration scales by the overlap fraction. For a speed section
                            // 0..4 with duration 2 and trim 1..3, the result is 2/4*2 = 1.
                            val intersectDuration = intersect.duration() / section.range.duration() * section.duration
                            mSections.add(Section(intersect, intersectDuration))
                        }
                    }
                }
            }
        }
        outputDuration = 0f
        mSections.forEach {
            outputDuration += it.duration
        }
        LogU.d("sections $mSections duration $outputDuration")
    }

    /**
     * Walks SPEED points from startTime to endTime. Gaps before, between and after them become
     * speed-1 sections whose duration equals their length, and each point is clipped at end and
     * divided by its speed. With 0..10 and a point 2..4 at speed 2, the sections are 0..2 (2),
     * 2..4 (1) and 4..10 (6).
     */
    private fun speedSections(): List<Section> {
        val ret = ArrayList<Section>()
        var start = startTime
        var end = endTime
        if (speedType == SpeedType.FULL) {
            ret.add(Section(TimeRange(start, end), (end - start) / speedFull))
        } else {
            getByType(TimePoint.Type.SPEED).map {
                if (it.toTime >= start && it.fromTime <= end) {
                    if (it.fromTime > start) {
                        ret.add(Section(TimeRange(start, it.fromTime), it.fromTime - start))
                        start = it.fromTime
                    }
                    val to = if (it.toTime > end) end else it.toTime
                    ret.add(Section(TimeRange(start, to), (to - start) / it.speed))
                    start = to
                }
            }
            if (end > start) {
                ret.add(Section(TimeRange(start, end), end - start))
            }
        }
        return ret
    }

    /**
     * Accumulates output durations up to the section covering outputTime, then interpolates
     * linearly in its source range. With the sections 0..2 (2), 2..4 (1), 4..10 (6), output 2.5
     * maps to 2 + 2*0.5/1 = 3. Times past the end extend 1:1 from the last section end; with no
     * sections the input is returned.
     */
    fun calculateSourceTime(outputTime: Float): Float {
        var elapse = 0f
        mSections.forEach {
            if (elapse + it.duration >= outputTime) {
                // A zero-duration section maps to its start, which avoids dividing by zero.
                if (it.duration <= 0f) {
                    return@calculateSourceTime it.range.from
                } else {
                    return@calculateSourceTime it.range.from + (it.range.to - it.range.from) * (outputTime - elapse) / it.duration
                }
            } else {
                elapse += it.duration
            }
        }
        return if (mSections.size != 0) (outputTime - elapse + mSections.last().range.to) else outputTime
    }

    /**
     * Uses the first section ending at or after sourceTime. Source times in a trimmed-out gap map
     * to the output time where the next section begins, and times past the end map to the total.
     * With the sections above, source 3 gives 2 + (1/2)*1 = 2.5.
     */
    fun calculateOutputTime(sourceTime: Float): Float {
        var elapse = 0f
        mSections.forEach {
            if (it.range.to >= sourceTime) {
                if (it.range.to - it.range.from <= 0 || sourceTime <= it.range.from) {
                    return@calculateOutputTime elapse
                }
                return@calculateOutputTime elapse + (sourceTime - it.range.from) / (it.range.to - it.range.from) * it.duration
            } else {
                elapse += it.duration
            }
        }
        return elapse
    }

    /**
     * Seconds become microseconds. In FULL mode there is one point over the span, or none at speed
     * 1. In SECTION mode gaps are filled with speed-1 points, SPEED points are clamped to
     * startTime..endTime, and points wholly outside are skipped; blend is set from speed 8 upward.
     */
    fun toMediacoreSpeedPoints(): List<com.sydalix.meidacore.transform.timepoint.TimePoint> {
        val ret = ArrayList<com.sydalix.meidacore.transform.timepoint.TimePoint>()
        if (speedType == SpeedType.FULL) {
            if (speedFull != 1f) {
                ret.add(com.sydalix.meidacore.transform.timepoint.TimePoint().apply {
                    type = 3
                    // Float times Long yields a Float, which toLong truncates, so 1.5 s becomes
                    // 1500000.
                    timeus = (startTime * 1000000L).toFloat().toLong()
                    end_timeus = (endTime * 1000000L).toFloat().toLong()
                    speed = speedFull
                    blend = speedFull >= 8f
                })
            }
        } else {
            val speeds = getByType(TimePoint.Type.SPEED)
            var current = startTime
            speeds.map {
                if (it.toTime <= startTime || it.fromTime >= endTime) return@map
                if (it.fromTime > current) {
                    ret.add(com.sydalix.meidacore.transform.timepoint.TimePoint().apply {
                        type = 3
                        timeus = (current * 1000000L).toFloat().toLong()
                        end_timeus = (it.fromTime * 1000000L).toFloat().toLong()
                        speed = 1f
                    })
                }
                val from = if (it.fromTime >= startTime) it.fromTime else startTime
                val to = if (it.toTime <= endTime) it.toTime else endTime
                ret.add(com.sydalix.meidacore.transform.timepoint.TimePoint().apply {
                    type = 3
                    timeus = (from * 1000000L).toFloat().toLong()
                    end_timeus = (to * 1000000L).toFloat().toLong()
                    speed = it.speed
                    blend = it.speed >= 8f
                })
                current = to
            }
            if (current < endTime) {
                ret.add(com.sydalix.meidacore.transform.timepoint.TimePoint().apply {
                    type = 3
                    timeus = (current * 1000000L).toFloat().toLong()
                    end_timeus = (endTime * 1000000L).toFloat().toLong()
                    speed = 1f
                })
            }
        }
        return ret
    }

    /**
     * Converts the effective trim ranges, which are never empty, to microseconds.
     */
    fun toMediacoreTrim(): List<com.sydalix.meidacore.transform.timepoint.TimeRange> {
        return getTotalTrimList().map {
            com.sydalix.meidacore.transform.timepoint.TimeRange(
                (it.from * 1000000L).toFloat().toLong(),
                (it.to * 1000000L).toFloat().toLong()
            )
        }
    }

    override fun toString(): String {
        return "TimePointCollection(mList=$mList, trim=$trim, sourceDuration=$sourceDuration, outputDuration=$outputDuration, speedType=$speedType, speedFull=$speedFull)"
    }

    companion object : Parceler<TimePointCollection> {
        /**
         * The write order here must match the read order in create; a null trim is written and
         * read back as null.
         */
        override fun TimePointCollection.write(parcel: Parcel, flags: Int) {
            parcel.writeFloat(sourceDuration)
            parcel.writeParcelableArray(mList.toTypedArray(), 0)
            parcel.writeParcelable(trim, 0)
            parcel.writeParcelable(speedType, 0)
            parcel.writeParcelable(trimType, 0)
            parcel.writeFloat(speedFull)
        }

        /**
         * mList is filled directly, so no sorting or rebuild happens for the points. The trimType
         * setter then rebuilds with everything read so far, and speedFull's setter rebuilds again
         * only in FULL speed mode.
         */
        override fun create(parcel: Parcel): TimePointCollection {
            return TimePointCollection().apply {
                sourceDuration = parcel.readFloat()
                // The reads must follow the order used in write: duration, points, trim, speed
                // type, trim type, then speed factor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // API 33 and later use the typed readers. The older path reads untyped values
                    // and copies them into a TimePoint array, which throws if any element is
                    // another type.
                    val points = parcel.readParcelableArray(TimePoint::class.java.classLoader, TimePoint::class.java)
                    if (points != null) {
                        mList.addAll(points)
                    }
                    trim = parcel.readParcelable(TimeRange::class.java.classLoader, TimeRange::class.java)
                    // The !! throws if an enum was written as null.
                    speedType = parcel.readParcelable(SpeedType::class.java.classLoader, SpeedType::class.java)!!
                    trimType = parcel.readParcelable(TrimType::class.java.classLoader, TrimType::class.java)!!
                } else {
                    val parcelables = parcel.readParcelableArray(TimePoint::class.java.classLoader)
                    if (parcelables != null) {
                        val points = Arrays.copyOf(parcelables, parcelables.size, Array<TimePoint>::class.java)
                        mList.addAll(points)
                    }
                    trim = parcel.readParcelable<Parcelable>(TimeRange::class.java.classLoader) as TimeRange?
                    speedType = parcel.readParcelable<Parcelable>(SpeedType::class.java.classLoader)!! as SpeedType
                    trimType = parcel.readParcelable<Parcelable>(TrimType::class.java.classLoader)!! as TrimType
                }
                speedFull = parcel.readFloat()
            }
        }
    }
}
