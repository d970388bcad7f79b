/*
 * Sorts KdMedia in descending createTime order.
 */
package com.sydalix.qoocam.ui.album.manager.media

import com.sydalix.qoocam.ui.album.data.KdMedia

import java.util.Comparator

/**
 * 按照创建时间降序
 */
class MediaChangeTaskCreateTimeComparator2<T> : Comparator<KdMedia> {
    override fun compare(o1: KdMedia, o2: KdMedia): Int {
        // Comparing o2 against o1 flips the order: 900 ahead of 800.
        return compareValues(o2.createTime, o1.createTime)
    }
}
