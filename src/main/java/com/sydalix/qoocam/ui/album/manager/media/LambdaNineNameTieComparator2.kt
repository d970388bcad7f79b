/*
 * Delegates to the wrapped comparator and settles its ties by descending name.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.sydalix.qoocam.ui.album.data.KdMedia

import java.util.Comparator

/**
 * 前一比较相同时按照名字降序
 */
class LambdaNineNameTieComparator2<T>(private val comparator:Comparator<KdMedia>) : Comparator<KdMedia> {
    override fun compare(o1: KdMedia, o2: KdMedia): Int {
        val result = comparator.compare(o1, o2)
        if (result == 0) {
            // o2 before o1 reverses name order: with equal keys, "z" sorts ahead of "a".
            return compareValues(o2.name, o1.name)
        }
        return result
    }
}
