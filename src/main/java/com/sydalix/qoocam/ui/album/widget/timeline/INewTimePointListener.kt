/*
 * Callbacks for adding a time point of a given type: start, each display change, then either done
 * or cancelled.
 */
package com.sydalix.qoocam.ui.album.widget.timeline

import com.sydalix.qoocam.ui.album.data.TimePoint

interface INewTimePointListener {
    fun onStart(type: TimePoint.Type)
    fun onChange(type: TimePoint.Type, display: EditActionButton.Display)
    fun onDone(type: TimePoint.Type)
    fun onCancelled(type: TimePoint.Type)
}
