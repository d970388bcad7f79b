/*
 * Keeps the wrapped comparator's result unless it is zero, then orders media by name in reverse.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.sydalix.qoocam.ui.album.data.KdMedia
import kotlin.comparisons.compareValues

class MediaChange2ThenByDescending2<T>(private val comparator: Comparator<T>) :
    Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val result = comparator.compare(o1, o2)
        // Swapping o1 and o2 gives the descending name order, e.g. "c" before "a". The cast needs
        // KdMedia items.
        return if (result == 0) compareValues((o2 as KdMedia).name, (o1 as KdMedia).name) else result
    }
}
