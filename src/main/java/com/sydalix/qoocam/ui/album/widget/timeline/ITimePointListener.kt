/*
 * Callbacks for time point events (update, update end, add, remove, select, clash), each passing
 * the affected TimePoint.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import com.sydalix.qoocam.ui.album.data.TimePoint

interface ITimePointListener {

    fun onUpdate(timePoint: TimePoint)

    fun onUpdateEnd(timePoint: TimePoint)

    fun onAdd(timePoint: TimePoint)

    fun onRemove(timePoint: TimePoint)

    fun onSelect(timePoint: TimePoint)

    fun onClash(timePoint: TimePoint)
}
