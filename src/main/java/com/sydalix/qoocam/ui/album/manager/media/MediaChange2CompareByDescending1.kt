/*
 * Comparator that orders media by createTime, newest first.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.sydalix.qoocam.ui.album.data.KdMedia
import kotlin.comparisons.compareValues

class MediaChange2CompareByDescending1<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Swapped arguments reverse the order. A non-KdMedia item throws on the cast.
        return  compareValues((o2 as KdMedia).createTime, (o1 as KdMedia).createTime)
    }
}
