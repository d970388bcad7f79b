/*
 * Orders items by the fromTime of each TimePoint, ascending; comparing any element that is not a
 * TimePoint throws ClassCastException.
 */
package com.sydalix.qoocam.ui.album.manager.render

import com.sydalix.qoocam.ui.album.data.TimePoint

import java.util.Comparator

//排序
class TransformationAtTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return (o1 as TimePoint).fromTime.compareTo((o2 as TimePoint).fromTime)
    }
}
